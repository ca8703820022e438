package com.prireren.xhxappshop.activity.login;

import android.app.Activity;

import com.prireren.xhxappshop.R;

import java.util.Objects;

import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;

/** The steps the login, bind and password-reset screens share: mobile, image captcha, SMS code. */
final class LoginSteps {
    private LoginSteps() {
    }

    /** Types the mobile, reads the captcha the screen loaded, asks for the SMS code and types it. */
    static void smsCode(Activity a, String mobile) {
        ShopServer server = server();
        String oldCaptcha = server.captcha(mobile);
        String oldSms = server.smsCode(mobile);
        type(a, R.id.et_Phone, mobile);
        await("captcha image loaded", () -> !Objects.equals(server.captcha(mobile), oldCaptcha));
        type(a, R.id.et_ImageCode, server.captcha(mobile));
        click(a, R.id.tv_GetCodeBtn);
        await("sms sent", () -> !Objects.equals(server.smsCode(mobile), oldSms));
        type(a, R.id.et_Code, server.smsCode(mobile));
    }
}
