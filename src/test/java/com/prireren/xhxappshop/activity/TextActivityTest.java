/*
 * Opens the login screen against a freshly reset test server, taps its policy link and checks that
 * the text screen it starts shows the agreement body fetched from the server under the
 * privacy-policy title.
 */
package com.prireren.xhxappshop.activity;

import android.view.View;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Before
    public void setUp() {
        server().db.reset();
    }

    /** The policy link on the login screen opens the agreement the server keeps, title and text. */
    @Test
    public void policyLinkShowsAgreement() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_PolicyBtn);
        TextActivity text = follow(login, TextActivity.class);
        View root = text.getWindow().getDecorView();
        // The body comes from the server after the screen opens, so it is polled with await; the
        // title is checked only once the body has arrived.
        await("agreement shown", () -> text(root, R.id.tv_Text).contains("不向第三方出售您的个人信息"));
        assertEquals("隐私政策", text(root, R.id.tv_Title));
    }
}
