/*
 * Drives the password-reset screen end to end against the in-process shop server. It reaches the
 * screen from the login button and fills mobile, captcha and SMS code through the shared login
 * steps. It checks that a mismatched confirmation is refused on the screen, then submits matching
 * passwords and checks the stored hash.
 */
package com.prireren.xhxappshop.activity.login;

import com.prireren.xhxappshop.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

    @Before
    public void setUp() {
        // Each test starts from a freshly reset database, so no codes or passwords from earlier
        // tests remain.
        server().db.reset();
    }

    /** From the login screen, a user resets the login password with an SMS code. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_ForgetPwdBtn);
        ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
        LoginSteps.smsCode(forget, PLAIN);
        type(forget, R.id.et_Pwd, "654321");
        // "65432" is one digit short of the new password. The screen must refuse it with the
        // inconformity hint before any request; the toast is read right after the click, with no
        // wait.
        type(forget, R.id.et_AffirmPwd, "65432");
        click(forget, R.id.tv_LoginBtn);
        assertEquals(forget.getString(R.string.hint_pwd_inconformity), toast());
        type(forget, R.id.et_AffirmPwd, "654321");
        click(forget, R.id.tv_LoginBtn);
        // The screen finishes only after the server accepts the reset, so waiting on isFinishing
        // puts the toast and database checks after the request.
        await("password reset", forget::isFinishing);
        assertEquals("修改成功", toast());
        // The stored password is expected to be the lowercase hex MD5 of its UTF-8 bytes. Signum 1
        // keeps BigInteger positive, and %032x pads leading zeros to a fixed 32 characters.
        byte[] d = MessageDigest.getInstance("MD5").digest("654321".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, d)), user(PLAIN).get("password"));
    }
}
