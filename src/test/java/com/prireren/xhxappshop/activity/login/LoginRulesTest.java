package com.prireren.xhxappshop.activity.login;

import android.content.Intent;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.SavePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the login jobs rest on: the phone check, the server's answer to a wrong SMS code, code 102. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private static final String WRONG = "12345678901";
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
    }

    /** An empty or malformed phone number is refused on the screen; nothing goes to the server. */
    @Test
    public void emptyOrWrongPhoneIsRefused() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_LoginBtn);
        assertEquals(login.getString(R.string.agree_xhx_policy), toast());
        click(login, R.id.iv_Agree);
        click(login, R.id.tv_GetCodeBtn);
        assertEquals(login.getString(R.string.hint_input_phone), toast());
        type(login, R.id.et_Phone, WRONG);
        assertEquals(login.getString(R.string.phone_err), toast());
        type(login, R.id.et_ImageCode, "ABCD");
        type(login, R.id.et_Code, "123456");
        click(login, R.id.tv_LoginBtn);
        assertEquals(login.getString(R.string.phone_err), toast());
        pass(500);
        assertNull(server.captcha(WRONG));
        assertEquals("", SavePreference.getStr(login, WebConfig.TokenKey));
    }

    /** A wrong SMS code: the server's 1xx answer is shown and nobody is logged in. */
    @Test
    public void wrongSmsCodeShowsServerAnswer() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.iv_Agree);
        LoginSteps.smsCode(login, PLAIN);
        type(login, R.id.et_Code, server.smsCode(PLAIN).equals("111111") ? "222222" : "111111");
        click(login, R.id.tv_LoginBtn);
        await("answer shown", () -> "短信验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", SavePreference.getStr(login, WebConfig.TokenKey));
    }

    /** Code 102: a QQ account bound to a mobile that has no account yet goes on to the new-user onboarding. */
    @Test
    public void code102SendsNewUserToOnboarding() {
        String mobile = "13900000102";
        System.setProperty("jshare.identity", "qq-102,新朋友,");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_QQLogin);
        await("bind mode", () -> "请绑定手机号".equals(toast()));
        click(login, R.id.iv_Agree);
        LoginSteps.smsCode(login, mobile);
        click(login, R.id.tv_LoginBtn);
        await("onboarding started", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra(WebConfig.MobileKey));
        Map<String, Object> session = server.db.get("sessions", next.getStringExtra(WebConfig.TokenKey));
        Map<String, Object> user = server.db.get("users", session.get("userId"));
        assertEquals(mobile, user.get("mobile"));
        assertEquals(0L, user.get("registered"));
        assertEquals("", SavePreference.getStr(login, WebConfig.TokenKey));
    }
}
