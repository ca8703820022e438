package com.prireren.xhxappshop.activity.login;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
    }

    /** Job 2: a registered user logs in with mobile, image captcha and SMS code and reaches the main screen. */
    @Test
    public void smsCodeLoginOpensMain() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.iv_Agree);
        type(login, R.id.et_Phone, PLAIN);
        await("captcha issued", () -> server.captcha(PLAIN) != null);
        type(login, R.id.et_ImageCode, server.captcha(PLAIN));
        click(login, R.id.tv_GetCodeBtn);
        await("sms sent", () -> server.smsCode(PLAIN) != null);
        type(login, R.id.et_Code, server.smsCode(PLAIN));
        click(login, R.id.tv_LoginBtn);
        await("logged in", () -> login.isFinishing());
        assertNotNull(BaseApplication.userBean);
        assertEquals(PLAIN, BaseApplication.userBean.getMobile());
        follow(login, MainActivity.class);
    }
}
