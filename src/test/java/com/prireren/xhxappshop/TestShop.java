package com.prireren.xhxappshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.UserInfoBean;
import com.prireren.xhxappshop.utils.SavePreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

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

    /** Runs the main looper until cond holds (answers from the network included); fails after 10 s. */
    public static void await(String what, BooleanSupplier cond) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10_000;
        main.idle();
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            main.poll(50);
            main.idle();
        }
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
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that a started, for the user to go on there. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity a, Class<T> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " to be started, got " + next,
                next != null && next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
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
}
