/*
 * Walks a mobile with no account through the registration chain. SMS login starts the referee
 * screen, which leads to personal info with the area picker dialog, then to the pay-password
 * screen, which opens the main screen. Each step waits on a toast or the next started activity
 * because the screens call the server asynchronously. The final checks read the user row, the
 * session, the saved token, the chat connection and the push alias. A second test opens the info
 * screen directly with only a mobile extra to check the member-card field.
 */
package com.prireren.xhxappshop.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.SavePreference;
import com.prireren.xhxappshop.view.SelectAreaDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new mobile goes through referee, personal info (address picker) and pay password to a registered account. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * No user row holds this mobile, so its SMS login starts onboarding instead of finishing the
     * login screen.
     */
    private static final String NEW = "13900000007";
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
    }

    @Test
    public void newUserRegisters() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.iv_Agree);
        LoginSteps.smsCode(login, NEW);
        click(login, R.id.tv_LoginBtn);
        // A new mobile does not finish the login screen, so the wait is on the next started intent
        // rather than on isFinishing.
        await("onboarding started", () -> shadowOf(login).peekNextStartedActivity() != null);

        RecommendActivity recommend = follow(login, RecommendActivity.class);
        type(recommend, R.id.et_Phone, PLAIN);
        click(recommend, R.id.tv_NextBtn);
        // PLAIN is a user but not a manager, so the server refuses it as referee; MANAGER is then
        // accepted.
        await("not a manager", () -> "该推荐人不是会员经理".equals(toast()));
        type(recommend, R.id.et_Phone, MANAGER);
        click(recommend, R.id.tv_NextBtn);
        await("referee accepted", () -> shadowOf(recommend).peekNextStartedActivity() != null);

        CompleteInfoActivity info = follow(recommend, CompleteInfoActivity.class);
        type(info, R.id.et_Name, "Tom");
        click(info, R.id.tv_RegisterBtn);
        // The toast is read right after the click with no wait, so the name check runs on the
        // screen, before any request.
        assertEquals(info.getString(R.string.hint_input_name_err), toast());
        type(info, R.id.et_Name, "张三");
        click(info, R.id.rb_man);
        click(info, R.id.tv_RegisterBtn);                     // no area picked yet
        assertEquals(info.getString(R.string.hint_select_area), toast());
        click(info, R.id.tv_Area);
        // Tapping the area field shows a SelectAreaDialog; ShadowDialog returns the most recently
        // shown dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof SelectAreaDialog);
        // Province, city and district are picked in turn. Each level's list comes from the server
        // after the previous tap, which pick waits for.
        pick(picker, "北京");
        pick(picker, "北京市");
        pick(picker, "东城区");
        // After the third level the dialog closes itself and writes the three names, joined with
        // no separator, into tv_Area.
        await("address chosen", () -> !picker.isShowing());
        assertEquals("北京北京市东城区", text(info.getWindow().getDecorView(), R.id.tv_Area));
        type(info, R.id.et_Address, "东直门1号");
        click(info, R.id.tv_RegisterBtn);

        SetPayPwdActivity pay = follow(info, SetPayPwdActivity.class);
        type(pay, R.id.et_Pwd, "112233");
        type(pay, R.id.et_AffirmPwd, "112233");
        click(pay, R.id.tv_RegisterBtn);
        await("registered", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent main = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // IsFirst set to true tells the main screen it was opened straight after registration.
        assertTrue(main.getBooleanExtra(StringConfig.IsFirst, false));

        Map<String, Object> user = user(NEW);
        assertEquals(1L, user.get("registered"));
        assertEquals("张三", user.get("realName"));
        assertEquals(MANAGER, user.get("refMobile"));
        // The server stores the zone id of the chosen district, not its name.
        assertEquals("110101", user.get("zoneId"));
        assertEquals("东直门1号", user.get("detlAddr"));
        // The pay password is stored as the same lowercase-hex MD5 that the md5 helper computes.
        assertEquals(md5("112233"), user.get("payPassword"));
        // Registration leaves the user logged in. The global token and the token saved in
        // preferences must match, and that token's session must point to the new user.
        assertEquals(BaseApplication.uToken, SavePreference.getStr(pay, WebConfig.TokenKey));
        assertEquals(user.get("id"), server.db.get("sessions", BaseApplication.uToken).get("userId"));
        // The chat client connects as the new user's id, and the JPush alias saved in the "jpush"
        // preferences is that same id.
        await("chat connected", () -> user.get("id").equals(RongIMClient.getInstance().getConnectedUserId()));
        assertEquals(user.get("id"), pay.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
    }

    /** The member-card choice shows the card-number field, which starts hidden, and a card number is then asked for. */
    @Test
    public void cardHolderTypesCardNumber() {
        // Opening CompleteInfoActivity directly needs the mobile extra that the login flow would
        // pass to it.
        Bundle extras = new Bundle();
        extras.putString(WebConfig.MobileKey, NEW);
        CompleteInfoActivity info = open(CompleteInfoActivity.class, extras);
        View card = info.findViewById(R.id.et_VipID);
        assertEquals(View.GONE, card.getVisibility());
        click(info, R.id.ll_HaveVip);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card-number hint is shown even though name and area are also empty.
        click(info, R.id.tv_RegisterBtn);
        assertEquals(info.getString(R.string.hint_input_id_vip), toast());
    }

    /** Taps the row of the picker's list that shows name, once the server's list for that level is in. */
    private static void pick(Dialog picker, String name) {
        // Only the rows the ListView has laid out as children are scanned, so the wanted name must
        // be among the visible rows.
        ListView list = picker.findViewById(R.id.llv_LoadView);
        // A one-element array carries the matched row out of the lambda, which can capture only
        // effectively final locals.
        View[] row = new View[1];
        await("area " + name + " listed", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                // Children without a tv_Area view are skipped before their text is read.
                if (v.findViewById(R.id.tv_Area) != null && name.equals(text(v, R.id.tv_Area))) {
                    row[0] = v.findViewById(R.id.rl_Item);
                    return true;
                }
            }
            return false;
        });
        // The click goes to the rl_Item view inside the row, not to the row itself.
        row[0].performClick();
    }

    /**
     * Computes the lowercase hex MD5 of the UTF-8 bytes, zero-padded to 32 characters; signum 1
     * stops BigInteger from reading the digest as negative.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
