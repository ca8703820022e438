/*
 * Drives the order payment screens under Robolectric against a shop server whose database is reset
 * before each test, then checks both what the screens show and the rows the server wrote. Most
 * tests reach the confirm page through payFromDetails, pick a channel row, press the buy button
 * and, for balance or credit payments, answer the pay-password dialog. Channels handled by Ping++
 * or WeChat are followed only to the hand-off or to a simulated answer. The server field is set in
 * setUp and read by every test and helper. Refusals are checked by the toast and by order status
 * and balances staying unchanged.
 */
package com.prireren.xhxappshop.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.pingplusplus.android.PaymentActivity;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.ConfirmOrderActivity;
import com.prireren.xhxappshop.activity.GroupGoodsDetailActivity;
import com.prireren.xhxappshop.activity.mine.AccountDetailsActivity;
import com.prireren.xhxappshop.activity.mine.AddressActivity;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.activity.order.OrderViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order, the result, paying for someone else, and the payment rules. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Shop server handle from server(); its db holds the tables that the assertions read and that
     * some tests seed.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        // Resetting here keeps one test's payments, requests and address edits from leaking into
        // the next.
        server.db.reset();
        loginAs(PLAIN);
        // Gives address a1 a town and village before any screen loads it, so every test starts
        // from the same filled address.
        Map<String, Object> a1 = server.db.get("addresses", "a1");
        a1.put("town", "建外街道");
        a1.put("village", "建外社区");
    }

    /** A group order is started from the group-buy page and paid from the credit line (white bar). */
    @Test
    public void groupOrderPaidFromCreditLine() {
        Bundle b = new Bundle();
        b.putString("groupId", "gg1");
        b.putString("goodsId", "g3");
        // Opens the group-buy page for group gg1 and goods g3; settle() follows each step whose
        // result the next step reads.
        GroupGoodsDetailActivity group = open(GroupGoodsDetailActivity.class, b);
        settle();
        click(group, R.id.llt_group_buy);
        settle();
        // The group-buy button raises a dialog, and its right button must be confirmed before the
        // confirm page is expected.
        tap(dialog().findViewById(R.id.tv_RightBtn));
        settle();
        ConfirmOrderActivity confirm = follow(group, ConfirmOrderActivity.class);
        settle();
        // The group order is looked up by user rather than by a fixed id, because the row is
        // created during this flow.
        String orderId = groupOrderOf("u1");
        assertEquals("立即支付(￥38.0)", own(confirm, R.id.tv_BuyBtn));   // group price 28 + 10 postage

        // Choosing the credit-line row first makes the password payment draw on iouAccount, which
        // is why balance still reads 500 below.
        click(confirm, R.id.rl_BT);
        click(confirm, R.id.tv_BuyBtn);
        answer("123456", R.id.et_Content, R.id.tv_OkBtn);
        settle();
        Map<String, Object> order = server.db.get("orders", orderId);
        // Status 4 is the value this file checks after every successful payment; the unpaid seed
        // order o1 sits at 1.
        assertEquals(4, Db.i(order.get("orderStatus")));
        assertEquals(1, Db.i(order.get("grouponStatus")));
        assertEquals(1, Db.i(server.db.get("grouponOrgans", order.get("grouponNum")).get("userAccount")));
        assertEquals(851.0, Db.d(server.db.get("accounts", "acct1").get("iouAccount")), 0.001);
        assertEquals(500.0, Db.d(server.db.get("accounts", "acct1").get("balance")), 0.001);
        // A successful payment ends on the pay-result screen started from the confirm page.
        follow(confirm, PaySucceedActivity.class);
    }

    /** Alipay through Ping++ comes back unpaid: the app says so and the order stays unpaid. */
    @Test
    public void alipayAnswersUnpaid() {
        // o1 is the seeded unpaid order of 39.9 that most tests here pay.
        ConfirmOrderActivity confirm = payFromDetails("o1");
        click(confirm, R.id.rl_Alipay);
        click(confirm, R.id.tv_BuyBtn);
        settle();
        // The Ping++ activity is expected to be started for a result, and it is handed back
        // without paying, which the app reports as cancelled.
        PaymentActivity pingpp = forResult(confirm, PaymentActivity.class);
        giveBack(confirm, pingpp);
        assertEquals("支付已取消", toast());
        assertEquals(1, Db.i(server.db.get("orders", "o1").get("orderStatus")));
        // The confirm page stays open after the cancelled answer, so another channel can be tried.
        assertFalse(confirm.isFinishing());
    }

    /** A bank card is paid through Ping++ too, without asking for the pay password. */
    @Test
    public void bankCardGoesToPingpp() {
        ConfirmOrderActivity confirm = payFromDetails("o1");
        click(confirm, R.id.rl_Bank);
        click(confirm, R.id.tv_BuyBtn);
        settle();
        // Reaching Ping++ for a result is the whole check; no password dialog is answered on this
        // path.
        forResult(confirm, PaymentActivity.class);
    }

    /** WeChat Pay: the prepay is asked for, and WeChat's answer to the wxapi screen shows the result. */
    @Test
    public void weChatPayResultShowsSuccess() {
        ConfirmOrderActivity confirm = payFromDetails("o1");
        click(confirm, R.id.rl_WX);
        click(confirm, R.id.tv_BuyBtn);
        settle();
        assertNull(shadowOf(confirm).getNextStartedActivity());   // nothing happens until WeChat answers

        // WeChat's answer is delivered by building the wxapi entry screen directly and calling
        // onResp with ERR_OK.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        wx.onResp(resp);
        // Idling the main looper runs whatever the response posted, after which the confirm page
        // has started the result screen.
        shadowOf(Looper.getMainLooper()).idle();
        PaySucceedActivity result = follow(confirm, PaySucceedActivity.class);
        assertEquals("支付成功", own(result, R.id.tv_PayTitle));
    }

    /** The buyer asks a member to pay; a wrong phone is refused, the payer gets a pay-for-me message. */
    @Test
    public void askSomeoneElseToPay() {
        ConfirmOrderActivity confirm = payFromDetails("o1");
        click(confirm, R.id.tv_OtherPayBtn);
        OtherPayActivity other = follow(confirm, OtherPayActivity.class);
        settle();
        // The other-pay screen loads the order's price and goods name from the server.
        assertEquals("￥39.9", own(other, R.id.tv_Price));
        assertTrue(shown(root(other)).contains("红富士苹果"));

        // A seven-digit number fails the phone check on the device, so the toast appears without
        // any request.
        type(other, R.id.et_Phone, "1380000");
        click(other, R.id.tv_SendBtn);
        assertEquals("手机号格式不正确", toast());
        // MANAGER is the phone of member u2, as the payerId assertion below confirms.
        type(other, R.id.et_Phone, MANAGER);
        click(other, R.id.tv_SendBtn);
        settle();
        assertEquals("发送成功", toast());
        assertEquals("u2", server.db.t("payRequests").get(0).get("payerId"));
        // Any one message for u2 with mark 2 whose paraValues is o1 is enough; its position in the
        // table does not matter.
        boolean told = false;
        for (Map<String, Object> m : server.db.t("userNews")) {
            told |= "u2".equals(m.get("userId")) && Db.i(m.get("mark")) == 2 && "o1".equals(m.get("paraValues"));
        }
        assertTrue(told);
    }

    /** After paying, "view order" brings the orders list to the awaiting-shipment tab with the order. */
    @Test
    public void paymentResultLeadsToTheOrder() {
        // The orders list is opened first so it is still alive when the result screen's view-order
        // button returns to it.
        MineOrderActivity orders = open(MineOrderActivity.class);
        settle();
        ConfirmOrderActivity confirm = payFromDetails("o1");
        click(confirm, R.id.tv_BuyBtn);
        answer("123456", R.id.et_Content, R.id.tv_OkBtn);
        settle();
        // 500 minus the 39.9 order leaves 460.1.
        assertEquals(460.1, Db.d(server.db.get("accounts", "acct1").get("balance")), 0.001);
        PaySucceedActivity result = follow(confirm, PaySucceedActivity.class);
        assertEquals("支付金额:  ￥39.9", own(result, R.id.tv_PayContent));

        click(result, R.id.tv_SeeBtn);
        settle();
        ViewPager pager = orders.findViewById(R.id.vp_ViewPager);
        // Page 3 of the pager is the tab expected after payment, alongside status 4 on the order.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(4, Db.i(server.db.get("orders", "o1").get("orderStatus")));
    }

    /**
     * The payer gets the push, the pay screen shows the order, the payer picks an own address
     * (the address row opens the address list) and pays from the own balance.
     */
    @Test
    public void payAnOrderPushedToYou() {
        // Seeds a pay request in which u1 names u2 as payer of o1, and gives u2 address a9 that
        // the payer will choose.
        server.db.t("payRequests").add(Db.row("id", "pr9", "userId", "u1", "payerId", "u2",
                "orderIds", new ArrayList<Object>(Arrays.asList("o1")), "status", 1, "createDate", Db.now()));
        server.db.t("addresses").add(Db.row("id", "a9", "userId", "u2", "name", "李大山", "phonenum", MANAGER,
                "province", "北京", "city", "北京市", "zone", "朝阳区", "town", "建外街道", "village", "建外社区",
                "detail", "建国路9号", "isdefault", 2));
        loginAs(MANAGER);
        // Sends a JPush custom-message broadcast with content type "3" and the order id as
        // message, addressed to the app's own package through its category.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.CONTENT_TYPE", "3")
                .putExtra("cn.jpush.android.MESSAGE", "o1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts the pay screen from the application, so the started intent is read
        // from the application's shadow rather than an activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("o1", started.getStringExtra(WebConfig.OrderIdKey));
        // Built from that very intent so it receives the order id extra.
        PushPayActivity pay = Robolectric.buildActivity(PushPayActivity.class, started).setup().get();
        settle();
        // Before any choice the screen shows the name on order o1's own address.
        assertEquals("张小花", own(pay, R.id.tv_Name));
        assertEquals("立即支付(￥39.9)", own(pay, R.id.tv_BuyBtn));

        click(pay, R.id.rl_AddressLayout);
        // The address list is opened for a result; the a9 row is picked by its detail text and
        // handed back, replacing the shown name.
        AddressActivity addresses = forResult(pay, AddressActivity.class);
        settle();
        pick(row(root(addresses), "建国路9号"));
        giveBack(pay, addresses);
        assertEquals("李大山", own(pay, R.id.tv_Name));

        click(pay, R.id.tv_BuyBtn);
        answer("123456", R.id.et_Content, R.id.tv_OkBtn);
        settle();
        // The payer's acct2 goes from 500 to 460.1 and a9 is saved on the order, while the buyer's
        // acct1 stays at 500.
        Map<String, Object> o1 = server.db.get("orders", "o1");
        assertEquals(4, Db.i(o1.get("orderStatus")));
        assertEquals("a9", o1.get("addressId"));
        assertEquals(460.1, Db.d(server.db.get("accounts", "acct2").get("balance")), 0.001);
        assertEquals(500.0, Db.d(server.db.get("accounts", "acct1").get("balance")), 0.001);
        // The success dialog's OK leads on to the account details screen.
        tap(dialog().findViewById(R.id.tv_OkBtn));
        follow(pay, AccountDetailsActivity.class);
    }

    /** Rule: a wrong pay password is refused by the server and shown; nothing is paid. */
    @Test
    public void wrongPayPasswordRefused() {
        ConfirmOrderActivity confirm = payFromDetails("o1");
        click(confirm, R.id.tv_BuyBtn);
        // 654321 differs from the 123456 that the other tests pay with.
        answer("654321", R.id.et_Content, R.id.tv_OkBtn);
        settle();
        assertEquals("支付密码错误", toast());
        assertEquals(1, Db.i(server.db.get("orders", "o1").get("orderStatus")));
        assertEquals(500.0, Db.d(server.db.get("accounts", "acct1").get("balance")), 0.001);
        // The buy button is enabled again after the refusal, so the payment can be retried.
        assertTrue(confirm.findViewById(R.id.tv_BuyBtn).isEnabled());
    }

    /** Rule: a balance smaller than the order is refused by the server and shown; the balance stays. */
    @Test
    public void balanceTooSmallRefused() {
        // 30 is below the 39.9 order, so the server refuses and the balance stays exactly 30.
        server.db.get("accounts", "acct1").put("balance", 30.0);
        ConfirmOrderActivity confirm = payFromDetails("o1");
        click(confirm, R.id.tv_BuyBtn);
        answer("123456", R.id.et_Content, R.id.tv_OkBtn);
        settle();
        assertEquals("一卡通余额不足", toast());
        assertEquals(1, Db.i(server.db.get("orders", "o1").get("orderStatus")));
        assertEquals(30.0, Db.d(server.db.get("accounts", "acct1").get("balance")), 0.001);
    }

    /** The unpaid order's details, then its green "pay" button, to the confirm page. */
    private ConfirmOrderActivity payFromDetails(String orderId) {
        Bundle b = new Bundle();
        b.putString(WebConfig.OrderIdKey, orderId);
        OrderDetailsActivity details = open(OrderDetailsActivity.class, b);
        settle();
        // tv_GreedBtn is the details page's pay button; ConfirmOrderActivity must be the next
        // activity it started.
        click(details, R.id.tv_GreedBtn);
        ConfirmOrderActivity confirm = follow(details, ConfirmOrderActivity.class);
        settle();
        // Checks the confirm page has loaded the order's address before returning it, so callers
        // can act on it at once.
        assertEquals("张小花", own(confirm, R.id.tv_Name));
        return confirm;
    }

    /**
     * Returns the id of the first order of userId whose isGroupon is 1, scanning the table in
     * stored order, and fails the test if there is none.
     */
    private String groupOrderOf(String userId) {
        for (Map<String, Object> o : server.db.t("orders")) {
            if (userId.equals(o.get("userId")) && Db.i(o.get("isGroupon")) == 1) {
                return (String) o.get("id");
            }
        }
        throw new AssertionError("no group order of " + userId);
    }
}
