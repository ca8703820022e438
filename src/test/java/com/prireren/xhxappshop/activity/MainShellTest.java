/*
 * Exercises the main shell: switching tabs, the cart badge, the service phone, the back key, and
 * the new-user gift dialog. openMain() is also used by other tests. It holds the server's db
 * monitor on a helper thread until the activity's window attaches, so any server code
 * synchronizing on that object can only answer once the first frame is being built. The exit path
 * is caught by installing a SecurityManager that turns System.exit into an exception, and the
 * previous manager is restored in a finally block.
 */
package com.prireren.xhxappshop.activity;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.message.ContactServiceActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.view.NewUserGoodsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    @Before
    public void setUp() {
        // Resets the shared server for each test, so edits such as the versionCode change below do
        // not carry over.
        server().db.reset();
        loginAs(PLAIN);
    }

    /** Four tabs, the cart badge and service phone from the server, back on a tab goes home, twice on home leaves. */
    @Test
    public void tabsBadgeServicePhoneAndBackTwiceLeaves() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the alias before the app starts, so the last assertion can show that leaving the
        // app removes it from the "jpush" preferences.
        JPushInterface.setAlias(app, 1, "u1");
        MainActivity main = openMain(new Bundle());
        TextView badge = main.findViewById(R.id.tv_CarNumber);
        await("cart badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        ViewPager pager = main.findViewById(R.id.vp_ViewPager);
        click(main, R.id.ibv_Sort);
        assertEquals(1, pager.getCurrentItem());
        click(main, R.id.ibv_PService);
        assertEquals(2, pager.getCurrentItem());
        click(main, R.id.ibv_Mine);
        assertEquals(3, pager.getCurrentItem());
        // Back on a tab other than home returns to tab 0 and does not leave.
        back(main);
        assertEquals(0, pager.getCurrentItem());

        click(main, R.id.iv_Service);
        ContactServiceActivity contact = follow(main, ContactServiceActivity.class);
        click(contact, R.id.tv_PhoneBtn);
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());

        // The first back on the home tab only toasts the exit hint.
        back(main);
        assertEquals(main.getString(R.string.hint_exit_app), toast());
        SecurityManager before = System.getSecurityManager();
        // The empty checkPermission allows everything, including restoring the manager later; only
        // checkExit is refused, so System.exit(0) surfaces as "exit 0" and the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            fail("the second back within 2 s must leave the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertNull(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    /** A new user's first main screen offers the new-user goods; taking them fills the cart. */
    @Test
    public void newUserTakesGiftGoodsIntoCart() {
        loginAs("13800000003");
        // the app is up to date, so no update dialog comes over the gift (both answers race)
        server().db.get("versions", "v1").put("versionCode", 1L);
        Bundle first = new Bundle();
        first.putBoolean(StringConfig.IsFirst, true);
        MainActivity main = openMain(first);
        await("gift offered", () -> ShadowDialog.getLatestDialog() instanceof NewUserGoodsDialog);
        Dialog gift = ShadowDialog.getLatestDialog();
        // The dialog appears before its goods are filled in, so the test waits before reading its
        // text.
        pass(100);
        String s = shown(gift.getWindow().getDecorView());
        assertTrue(s, s.contains("薄荷牙膏 120g") && s.contains("纯棉毛巾 2条装"));
        gift.findViewById(R.id.tv_BuyNow).performClick();
        await("cart opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        follow(main, ShopCarActivity.class);
        assertFalse(gift.isShowing());
        List<String> lines = new ArrayList<>();
        for (Map<String, Object> c : server().db.t("cart")) {
            if ("u3".equals(c.get("userId"))) {
                lines.add(c.get("goodsId") + "x" + c.get("quantity"));
            }
        }
        // Sorting makes the check independent of insertion order; "g10x1" sorts before "g9x1"
        // because '1' < '9'.
        Collections.sort(lines);
        assertEquals("[g10x1, g9x1]", lines.toString());
    }

    /**
     * Opens the main screen as a user meets it: the server answers once the first frame has begun to make the
     * tabs, as on a device, where the network is slower than a frame (here the first screens of a fresh JVM are not).
     */
    public static MainActivity openMain(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent);
        final Object db = server().db;
        // Counted down once the helper thread owns the db monitor, so creation cannot begin before
        // the lock is held.
        final CountDownLatch held = new CountDownLatch(1);
        // Released either when the window attaches or in the finally block; the helper's 60 s wait
        // bounds the hold even if neither happens.
        final CountDownLatch drawing = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (db) {
                held.countDown();
                try {
                    drawing.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        }).start();
        try {
            held.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        try {
            // The listener is registered right after create(), so it is in place before the later
            // lifecycle steps attach the window.
            c.create().get().getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(
                    new ViewTreeObserver.OnWindowAttachListener() {
                        @Override
                        public void onWindowAttached() {
                            drawing.countDown();
                        }

                        @Override
                        public void onWindowDetached() {
                        }
                    });
            c.start().postCreate(null).resume().visible();
        } finally {
            // Runs even if a lifecycle step throws, so the helper thread is never left holding the
            // db monitor for the full 60 s.
            drawing.countDown();
        }
        pass(100);
        return c.get();
    }

    private static void back(MainActivity main) {
        // onKeyDown must return true, meaning the activity consumed the back key itself.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
