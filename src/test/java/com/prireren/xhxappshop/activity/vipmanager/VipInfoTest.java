/*
 * Drives the VIP-manager hub through Robolectric. Each test taps one grid cell, follows the
 * activity it starts, fills the form with the TestShop helpers, and then checks a toast or the
 * rows held by the ShopServer from server(). Cell 2 leads through the membership agreement to
 * registration. Cells 3 to 7 all open VipInfoActivity, and each test there works a different set
 * of its fields. The server database is reset before every test, and captcha and SMS codes are
 * read back from the server, so forms are filled the way a user would fill them.
 */
package com.prireren.xhxappshop.activity.vipmanager;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.liaisonman.ManagerTest;
import com.prireren.xhxappshop.activity.liaisonman.VipManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A manager registers a member, and looks up or updates a card holder, from the hub's cells. */
@RunWith(RobolectricTestRunner.class)
public class VipInfoTest {
    /**
     * Card number the tests expect to belong to the seeded holder with mobile 13800000003, stored
     * as user u3. The lookups expect holder 王五 and a balance of 300.0.
     */
    private static final String CARD = "6688000003";
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        // The reset runs before each test, so changes made by one test, such as a new phone or pay
        // password, never carry into the next.
        server.db.reset();
    }

    /** Taps the hub's grid cell at that position. */
    private static <T extends Activity> T cell(int position, Class<T> opens) {
        VipManagerActivity hub = ManagerTest.hub();
        // Waits briefly so the grid has laid-out children before getChildAt is used.
        pass(100);
        GridView grid = hub.findViewById(R.id.gv_vip_manager);
        // getChildAt counts only the grid children laid out on screen, so the position is an
        // on-screen index (cells 2 to 7 here). The click goes to the llt_vipinfo layout inside the
        // cell.
        grid.getChildAt(position).findViewById(R.id.llt_vipinfo).performClick();
        return follow(hub, opens);
    }

    private static String screen(Activity a) {
        // Returns all the text the window shows, after a short pause, so tests can search it with
        // contains.
        pass(100);
        return shown(a.getWindow().getDecorView());
    }

    /** Picks the areas in turn in the open area picker, which closes after the last. */
    private static void pickArea(String... names) {
        // Works on the newest dialog, which must be the area picker opened by the tap just before
        // the call.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.llv_LoadView);
        for (String name : names) {
            // Each level's names appear only after the previous pick loads them, so the loop waits
            // for the name before clicking; position returns -1 until then.
            await(name + " offered", () -> position(list, name) >= 0);
            // getView builds a row for that position, and the click goes to its rl_Item. For
            // example, 北京, 北京市, 朝阳区 clicks three rows in three successive lists.
            list.getAdapter().getView(position(list, name), null, list).findViewById(R.id.rl_Item).performClick();
        }
        // The picker is expected to close by itself after the last level, so this wait ends only
        // once the dialog is gone.
        await("area picker closed", () -> !d.isShowing());
    }

    private static int position(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Rows without a tv_Area view are skipped, and the first row whose text equals the
            // name wins.
            if (row.findViewById(R.id.tv_Area) != null && name.equals(text(row, R.id.tv_Area))) {
                return i;
            }
        }
        return -1;
    }

    /** Types the mobile, then the image captcha the screen loaded for it. */
    private void phoneAndCaptcha(Activity a, int phoneId, String mobile) {
        // The previous captcha is kept so that a code left from an earlier request is not mistaken
        // for the one this screen just loaded.
        String old = server.captcha(mobile);
        type(a, phoneId, mobile);
        // Typing the mobile is what makes the screen load a captcha. The wait ends only when the
        // server holds a new, non-null one.
        await("captcha loaded", () -> server.captcha(mobile) != null && !server.captcha(mobile).equals(old));
        type(a, R.id.et_image_code, server.captcha(mobile));
    }

    /** Asks for the SMS code and answers the one the server sent. */
    private String smsCode(Activity a, String mobile) {
        // Same pattern as the captcha: comparing with the code held before the click means only a
        // freshly sent SMS code is returned.
        String old = server.smsCode(mobile);
        click(a, R.id.tv_get_phone_code);
        await("sms sent", () -> server.smsCode(mobile) != null && !server.smsCode(mobile).equals(old));
        return server.smsCode(mobile);
    }

    /** The manager registers a new member after the agreement; unequal pay passwords are refused. */
    @Test
    public void registerMemberOnTheirBehalf() {
        MembershipAgreementActivity agreement = cell(2, MembershipAgreementActivity.class);
        await("agreement", () -> screen(agreement).contains("会员服务条款"));
        assertTrue(screen(agreement).contains("会员经理代为注册"));
        click(agreement, R.id.tv_agree);
        // Agreeing does not open registration at once; the next activity appears only after the
        // manager check, so the test waits for it before following.
        await("manager checked", () -> shadowOf(agreement).peekNextStartedActivity() != null);
        RegMembershipActivity reg = follow(agreement, RegMembershipActivity.class);

        String mobile = "13900000009";
        phoneAndCaptcha(reg, R.id.et_Phone, mobile);
        type(reg, R.id.et_phone_code, smsCode(reg, mobile));
        type(reg, R.id.et_card_number, "6688000100");
        type(reg, R.id.et_name, "陈七");
        click(reg, R.id.et_area);
        pickArea("北京", "北京市", "朝阳区");
        type(reg, R.id.et_address, "建国路9号");
        type(reg, R.id.et_pay_pwd, "112233");
        type(reg, R.id.et_comfirm_pay_pwd, "112234");
        click(reg, R.id.tv_register);
        // The toast is read right after the click with no wait, so the mismatch of 112233 against
        // 112234 is expected to be refused at once.
        assertEquals(reg.getString(R.string.msg_pay_inputpwdtwoerr), toast());

        // Only the confirmation is retyped; every other field keeps its value, and the activity
        // finishing marks success.
        type(reg, R.id.et_comfirm_pay_pwd, "112233");
        click(reg, R.id.tv_register);
        await("registered", reg::isFinishing);
        Map<String, Object> u = user(mobile);
        assertEquals("陈七", u.get("realName"));
        assertEquals("6688000100", u.get("cardNum"));
        // The stored zone id is expected to match the last area picked, 朝阳区.
        assertEquals("110105", u.get("zoneId"));
        // The new member is expected to carry the logged-in MANAGER mobile from TestShop as
        // referrer.
        assertEquals(MANAGER, u.get("refMobile"));
        assertEquals(1L, u.get("registered"));
    }

    /** A card's holder and balance. */
    @Test
    public void cardBalance() {
        VipInfoActivity vip = cell(3, VipInfoActivity.class);
        type(vip, R.id.et_card_number, CARD);
        type(vip, R.id.et_pay_pwd, "123456");
        click(vip, R.id.tv_search);
        // The balance section becomes visible only after the server answers, so the test waits on
        // it.
        await("balance", () -> vip.findViewById(R.id.rlt_balance_info).isShown());
        assertEquals("王五", text(vip.getWindow().getDecorView(), R.id.et_name));
        // The balance is expected with a ￥ prefix and one decimal place, so 300 shows as ￥300.0.
        assertEquals("￥300.0", text(vip.getWindow().getDecorView(), R.id.et_balance));
    }

    /** Rule: an unknown card number is answered with the server's message and no holder is shown. */
    @Test
    public void unknownCardAnsweredByServer() {
        VipInfoActivity vip = cell(3, VipInfoActivity.class);
        type(vip, R.id.et_card_number, "6688999999");
        type(vip, R.id.et_pay_pwd, "123456");
        click(vip, R.id.tv_search);
        // The refusal text comes from the server's answer, so the test waits for the toast instead
        // of reading it at once.
        await("refused", () -> "会员卡号或密码错误".equals(toast()));
        // The name section stays hidden, so no holder is displayed for the refused card.
        assertFalse(vip.findViewById(R.id.rlt_name_info).isShown());
    }

    /** A card holder's orders; a blank password is asked for. */
    @Test
    public void cardHolderOrders() {
        VipInfoActivity vip = cell(4, VipInfoActivity.class);
        type(vip, R.id.et_card_number, CARD);
        click(vip, R.id.tv_search);
        // With the password blank, the search is refused at once with a hint and the order list
        // does not open.
        assertEquals(vip.getString(R.string.hint_input_pwd), toast());
        type(vip, R.id.et_pay_pwd, "123456");
        click(vip, R.id.tv_search);
        UserOrderListInfoActivity orders = follow(vip, UserOrderListInfoActivity.class);
        await("the newest order", () -> screen(orders).contains("纯棉毛巾"));
        ListView list = orders.findViewById(R.id.llv_user_order);
        // Scrolling to the last row and then passing 1000 ms lets the list lay out its bottom
        // rows, so the older order joins the shown text.
        list.smoothScrollToPosition(list.getCount() - 1);
        pass(1000);
        assertTrue("the older order below", screen(orders).contains("东北大米"));
    }

    /** A card holder's nickname and address; a blank card number is asked for. */
    @Test
    public void updateHolderInfo() {
        VipInfoActivity vip = cell(5, VipInfoActivity.class);
        click(vip, R.id.tv_updata);
        // An update with an empty card number is refused with a hint before any other field is
        // filled.
        assertEquals(vip.getString(R.string.hint_input_vip_id), toast());
        type(vip, R.id.et_card_number, CARD);
        type(vip, R.id.et_nick_name, "五哥");
        click(vip, R.id.et_area);
        pickArea("北京", "北京市", "东城区");
        type(vip, R.id.et_address, "东四1号");
        click(vip, R.id.tv_updata);
        await("updated", () -> vip.getString(R.string.msg_updateout).equals(toast()));
        Map<String, Object> u = user("13800000003");
        assertEquals("五哥", u.get("nickname"));
        // Picking 东城区 is expected to store zone id 110101.
        assertEquals("110101", u.get("zoneId"));
        assertEquals("东四1号", u.get("detlAddr"));
    }

    /** A card holder's phone, with an SMS code sent to the old one; a blank old phone is refused. */
    @Test
    public void updateHolderPhone() {
        VipInfoActivity vip = cell(6, VipInfoActivity.class);
        click(vip, R.id.tv_get_phone_code);
        // Asking for the SMS code with no old phone is refused with a hint, so the code request
        // needs the old phone first.
        assertEquals(vip.getString(R.string.old_phone_number_tip), toast());
        phoneAndCaptcha(vip, R.id.et_old_phone, "13800000003");
        // The code is requested for the old number 13800000003, not the new one.
        type(vip, R.id.et_phone_code, smsCode(vip, "13800000003"));
        type(vip, R.id.et_card_number, CARD);
        type(vip, R.id.et_new_phone, "13900000003");
        click(vip, R.id.tv_updata);
        await("updated", () -> vip.getString(R.string.msg_updateout).equals(toast()));
        // The row is read by its id u3 because its mobile is the value that changed.
        assertEquals("13900000003", server.db.get("users", "u3").get("mobile"));
    }

    /** A card holder's pay password; unequal new passwords are refused. */
    @Test
    public void updateHolderPayPassword() {
        VipInfoActivity vip = cell(7, VipInfoActivity.class);
        type(vip, R.id.et_card_number, CARD);
        type(vip, R.id.et_old_pwd, "123456");
        type(vip, R.id.et_new_pwd, "654321");
        type(vip, R.id.et_confirm_pwd, "654320");
        click(vip, R.id.tv_updata);
        // The mismatch of 654321 against 654320 is expected to be refused at once, without waiting
        // on the server.
        assertEquals(vip.getString(R.string.msg_inputpwdtwoerr), toast());
        type(vip, R.id.et_confirm_pwd, "654321");
        click(vip, R.id.tv_updata);
        await("updated", () -> vip.getString(R.string.msg_updateout).equals(toast()));
        // MD5 of 654321
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", server.db.get("users", "u3").get("payPassword"));
    }
}
