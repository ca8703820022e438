package com.prireren.xhxappshop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.login.LoginActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.SavePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app start (welcome images, countdown, token login) and its rule: a bad token leads to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Before
    public void setUp() {
        server().db.reset();
    }

    /** Without a saved token: the server's welcome image shows, the skip button counts down, then login opens. */
    @Test
    public void welcomeImageCountsDownToLogin() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        ImageView image = welcome.findViewById(R.id.iv_Welcome);
        await("welcome image shown", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 160);
        pass(1000);
        assertTrue(text(welcome.getWindow().getDecorView(), R.id.tv_SkipBtn).matches("跳过\\s+\\d"));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        pass(4000);
        assertEquals(LoginActivity.class.getName(), next(welcome));
    }

    /** With a saved token: the token logs in, chat connects, the push alias is set and the main screen opens. */
    @Test
    public void savedTokenLogsInAndOpensMain() {
        loginAs(PLAIN);
        WelcomeActivity welcome = open(WelcomeActivity.class);
        await("chat connected", () -> !SavePreference.getStr(welcome, StringConfig.RongIMToken).isEmpty()
                && "u1".equals(RongIMClient.getInstance().getConnectedUserId()));
        assertEquals("u1", RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .getString("alias", null));
        pass(5000);
        assertEquals(MainActivity.class.getName(), next(welcome));
    }

    /** Rule: a token the server no longer knows falls back to the login screen; chat is not connected. */
    @Test
    public void expiredTokenFallsBackToLogin() {
        SavePreference.save(RuntimeEnvironment.getApplication(), WebConfig.TokenKey, "expired-token");
        BaseApplication.uToken = "expired-token";
        WelcomeActivity welcome = open(WelcomeActivity.class);
        await("welcome shown after the refused token",
                () -> text(welcome.getWindow().getDecorView(), R.id.tv_SkipBtn).matches("跳过\\s+\\d"));
        pass(5000);
        assertEquals(LoginActivity.class.getName(), next(welcome));
        assertTrue(SavePreference.getStr(welcome, StringConfig.RongIMToken).isEmpty());
    }

    /** Rule: with no welcome image to show, the start goes on to the login screen by itself. */
    @Test
    public void noWelcomeImageGoesOnToLogin() {
        server().db.t("welcomes").clear();
        WelcomeActivity welcome = open(WelcomeActivity.class);
        await("login opened", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(welcome));
    }

    private static String next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
