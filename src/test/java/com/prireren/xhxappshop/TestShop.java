package com.prireren.xhxappshop;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.UserInfoBean;
import com.prireren.xhxappshop.utils.AppManger;
import com.prireren.xhxappshop.utils.SavePreference;
import com.prireren.xhxappshop.utils.SpeechUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the stand-in server in this JVM, waiting for answers, a logged-in user, screens. */
public final class TestShop {
    public static final String PLAIN = "13800000001";
    public static final String MANAGER = "13800000002";

    private TestShop() {
    }

    public static ShopServer server() {
        ShopServer s = ShopServer.startIfNeeded();
        assertTrue("the stand-in server must run in this JVM", s != null);
        return s;
    }

    /**
     * Runs the main looper until every request the app sent is answered and its answer handled, and cond holds;
     * fails after 10 s. (Else what shows before the answers are in, such as a list's footer or the intents
     * Robolectric keeps of earlier taps, could pass for the outcome.)
     */
    public static void await(String what, BooleanSupplier cond) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // sampled before idle: the answers in by then have posted their handling to the main looper
            boolean answered = inFlight() == 0;
            main.idle();
            if (answered && inFlight() == 0 && cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            main.poll(50);
        }
    }

    /** Requests of the app's HTTP client not yet answered. */
    private static int inFlight() {
        OkHttpClient client = (OkHttpClient) read(OkHttpUtils.class, null, "client");
        Dispatcher d = client == null ? null : client.dispatcher();
        return d == null ? 0 : d.runningCallsCount() + d.queuedCallsCount();
    }

    /** Lets simulated time pass (timers, countdowns). */
    public static void pass(long ms) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        main.idleFor(Duration.ofMillis(ms));
    }

    public static Map<String, Object> user(String mobile) {
        for (Map<String, Object> u : server().db.t("users")) {
            if (mobile.equals(u.get("mobile"))) {
                return u;
            }
        }
        throw new AssertionError("no seeded user " + mobile);
    }

    /** A user who logged in before: the token saved and the user set, as the login screens leave them. */
    public static void loginAs(String mobile) {
        Map<String, Object> u = user(mobile);
        String token = server().db.token(u);
        SavePreference.save(RuntimeEnvironment.getApplication(), WebConfig.TokenKey, token);
        BaseApplication.uToken = token;
        Map<String, Object> data = new java.util.LinkedHashMap<>(u);
        data.put("token", token);
        BaseApplication.userBean = new Gson().fromJson(new Gson().toJson(data), UserInfoBean.DataBean.class);
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Bundle());
    }

    public static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras);
        return loaded(Robolectric.buildActivity(cls, intent).setup().get());
    }

    /** The screen once the answers to what it asked for on opening are shown, as a user sees it before a tap. */
    private static <T extends Activity> T loaded(T a) {
        await(a.getClass().getSimpleName() + " loaded", () -> true);
        return a;
    }

    /** Opens the screen that a started, for the user to go on there. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity a, Class<T> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " to be started, got " + next,
                next != null && next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName()));
        return loaded(Robolectric.buildActivity(expected, next).setup().get());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        ((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).idle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** All visible texts of a view tree, joined, for "the screen shows X" checks. */
    public static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * As each test's application starts (TestBaseApplication.onCreate): what earlier tests left in static state
     * goes. Both event buses, AppManger (its stack of screens), SpeechUtils, BaseApplication's state, the chat
     * client's user, the stand-in settings and the server's codes and uploads start anew.
     */
    static void fresh() {
        write(EventBus.class, null, "defaultInstance", null);
        ((Map<?, ?>) read(io.rong.eventbus.EventBus.class, io.rong.eventbus.EventBus.getDefault(), "subscribers")).clear();
        write(AppManger.class, null, "instance", null);
        write(SpeechUtils.class, null, "instance", null);
        BaseApplication.userBean = null;
        BaseApplication.uToken = "";
        BaseApplication.rongIMToken = "";
        BaseApplication.serviceMobile = "";
        BaseApplication.redPacketId = null;
        BaseApplication.isRewardOpen = false;
        BaseApplication.isRefereeOpen = false;
        RongIMClient chat = RongIMClient.getInstance();
        chat.disconnect();
        write(RongIMClient.class, chat, "currentUserInfo", null);
        ((Map<?, ?>) read(RongIMClient.class, chat, "userInfoCache")).clear();
        for (String p : new String[]{"aiui.text", "jshare.identity", "zxing.frame"}) {
            System.clearProperty(p);
        }
        ShopServer server = (ShopServer) read(ShopServer.class, null, "instance");
        if (server != null) {
            synchronized (server.db) {
                for (String m : new String[]{"smsCodes", "captchas", "uploads"}) {
                    ((Map<?, ?>) read(ShopServer.class, server, m)).clear();
                }
            }
        }
    }

    /**
     * As each test ends (TestBaseApplication.onTerminate): the screens it left are destroyed (their timer threads
     * stop) and every window is closed, then the answers still owed to them are let in, to be dropped with the
     * main looper Robolectric empties next. Else they would act in the next test: on its events, its started
     * screens, its dialogs and toasts, and its looper.
     */
    @SuppressWarnings("unchecked")
    static void leave() {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        List<WeakReference<?>> screens = (List<WeakReference<?>>) read(AppManger.class, AppManger.getAppManager(), "activityStack");
        for (WeakReference<?> r : new ArrayList<>(screens)) {
            Activity a = (Activity) r.get();
            if (a != null && !a.isDestroyed()) {
                instrumentation.callActivityOnDestroy(a);
            }
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
        for (long end = System.currentTimeMillis() + 10_000; inFlight() > 0 && System.currentTimeMillis() < end; ) {
            LockSupport.parkNanos(10_000_000);
        }
    }

    private static Object read(Class<?> c, Object o, String name) {
        try {
            return field(c, name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void write(Class<?> c, Object o, String name, Object value) {
        try {
            field(c, name).set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
