/*
 * Logs the PLAIN user in by SMS code through the login screen and checks that the global user
 * bean, the main screen and the chat connection all follow from that one login.
 */
package com.prireren.xhxappshop.activity.login;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        server().db.reset();
    }

    /** A registered user logs in with mobile, image captcha and SMS code and reaches the main screen. */
    @Test
    public void smsCodeLoginOpensMain() {
        LoginActivity login = open(LoginActivity.class);
        // The policy must be ticked first; without it the login button only shows the agree-policy
        // toast.
        click(login, R.id.iv_Agree);
        LoginSteps.smsCode(login, PLAIN);
        click(login, R.id.tv_LoginBtn);
        await("logged in", () -> login.isFinishing());
        assertEquals(PLAIN, BaseApplication.userBean.getMobile());
        follow(login, MainActivity.class);
        // The chat client connects after the login screen has finished, so it is awaited on its
        // own. PLAIN's user is u1, as the QQ binding test also asserts.
        await("chat connected", () -> "u1".equals(RongIMClient.getInstance().getConnectedUserId()));
    }
}
