/*
 * Robolectric tests of the cart, checkout and order confirmation screens against the shop server.
 * Every test starts from reset data logged in as the plain user, and one switches to the manager.
 * Each test drives the screens through taps, dialogs and popups and waits for server replies with
 * settle or await. It then checks both what the screen shows and the server rows that changed:
 * cart quantities, new orders, order status, account balances, red packet and coupon state.
 * checkout ticks cart lines and follows to ConfirmOrderActivity. completeAddress fills the town
 * and village a payment needs, unpaidOrderOf finds the order a checkout made, and cartOf lists a
 * user's cart rows.
 */
package com.prireren.xhxappshop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.mine.AddressActivity;
import com.prireren.xhxappshop.activity.order.PaySucceedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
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

/** The cart, checkout and order confirmation, and the checkout rules. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {
    /**
     * The shared test server; its db is reset in setUp, so rows added or changed here stay within
     * one test.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        // Each test sees the same cart, orders, accounts and addresses before it logs in as the
        // plain user u1.
        server.db.reset();
        loginAs(PLAIN);
    }

    /** + raises a line's count on the server, a ticked line is totalled, delete removes the ticked line. */
    @Test
    public void manageCart() {
        ShopCarActivity cart = open(ShopCarActivity.class);
        settle();
        // The pear line's + raises cart1's quantity to 3 on the server and on screen.
        tap(row(root(cart), "砀山酥梨"), R.id.tv_Add);
        settle();
        assertEquals(3, Db.i(server.db.get("cart", "cart1").get("quantity")));
        assertEquals("3", text(row(root(cart), "砀山酥梨"), R.id.tv_Number));

        click(cart, R.id.tv_Edit);
        // Edit mode lets tv_DeleteBtn act; with no line ticked both of u1's cart rows stay.
        click(cart, R.id.tv_DeleteBtn);                       // nothing ticked: nothing is deleted
        assertEquals(2, cartOf("u1").size());
        tap(row(root(cart), "砀山酥梨"), R.id.iv_GoodsClick);
        // Only the ticked line is totalled: 3 × 25 = 75.0, and the count on the button is 1.
        assertEquals("￥75.0", own(cart, R.id.tv_Money));
        assertEquals("结算(1)", own(cart, R.id.tv_BuyBtn));
        click(cart, R.id.tv_DeleteBtn);
        settle();
        // Deleting removes row cart1 on the server and its row on screen, while the unticked
        // toothpaste line stays.
        assertNull(server.db.get("cart", "cart1"));
        assertFalse(shown(root(cart)).contains("砀山酥梨"));
        assertTrue(shown(root(cart)).contains("薄荷牙膏"));
    }

    /** Checking out the whole cart makes one unpaid order per shop and empties the cart. */
    @Test
    public void checkoutMakesOrdersPerShop() {
        int before = server.db.t("orders").size();
        ShopCarActivity cart = open(ShopCarActivity.class);
        settle();
        click(cart, R.id.tv_BuyBtn);                          // nothing ticked: no order
        assertEquals(before, server.db.t("orders").size());
        // Ticking all selects both lines, so the button shows a count of 2.
        click(cart, R.id.iv_AllClick);
        assertEquals("结算(2)", own(cart, R.id.tv_BuyBtn));
        click(cart, R.id.tv_BuyBtn);
        // The cart screen finishes once the orders are made and confirmation is started.
        await("cart checked out", () -> cart.isFinishing());

        // The two lines belong to two shops, so two orders are added and u1's cart is emptied.
        assertEquals(before + 2, server.db.t("orders").size());
        assertTrue(cartOf("u1").isEmpty());
        ConfirmOrderActivity confirm = follow(cart, ConfirmOrderActivity.class);
        String screen = shown(root(confirm));
        assertTrue(screen, screen.contains("鲜果园旗舰店") && screen.contains("惠民百货") && screen.contains("薄荷牙膏"));
    }

    /**
     * A manager confirms an order: the address is incomplete and must be changed (postage from the
     * server), points beyond the goods' limit are refused, points and commission lower the total, and paying
     * spends them on the server.
     */
    @Test
    public void confirmOrderAddressPointsCommission() {
        // Switches to the manager u2, then gives u2 one g1 cart row and a complete second address
        // a9 whose isdefault is 2.
        loginAs(MANAGER);
        server.db.t("cart").add(Db.row("id", "cart9", "userId", "u2", "goodsId", "g1", "quantity", 1,
                "valuename", "", "keyname", "", "createDate", Db.now()));
        server.db.t("addresses").add(Db.row("id", "a9", "userId", "u2", "name", "李大山", "phonenum", "13800000002",
                "province", "北京", "city", "北京市", "zone", "朝阳区", "town", "建外街道", "village", "建外社区",
                "detail", "建国路9号", "isdefault", 2));
        // With no names given, checkout ticks all of u2's cart.
        ConfirmOrderActivity confirm = checkout();
        String orderId = unpaidOrderOf("u2");
        assertEquals("李经理", own(confirm, R.id.tv_Name));
        assertTrue(confirm.findViewById(R.id.rl_commision).isShown());
        assertEquals("￥ 10.0", text(root(confirm), R.id.tv_postage));
        // The manager sees the commission row, postage of 10 from the server and an empty fixed
        // points line.
        assertEquals("", own(confirm, R.id.tv_Credit));          // no fixed points line

        click(confirm, R.id.tv_BuyBtn);                       // the default address lacks town and village
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // The message carries a trailing newline.
        assertEquals(confirm.getString(R.string.address_tip) + "\n", shadowOf(tip).getMessage().toString());
        tap(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        // Opens the address list for a result; picking a9 and giving it back shows its name and
        // records a9 on the server order.
        AddressActivity addresses = forResult(confirm, AddressActivity.class);
        settle();
        pick(row(root(addresses), "建国路9号"));
        giveBack(confirm, addresses);
        assertEquals("李大山", own(confirm, R.id.tv_Name));
        settle();
        assertEquals("a9", server.db.get("orders", orderId).get("addressId"));

        tap(row(root(confirm), "红富士苹果"), R.id.tv_Integral);
        answer("1000", R.id.et_Content, R.id.tv_OkBtn);
        // 1000 points are refused with the goods' limit in the toast; the following 100 are
        // accepted.
        assertTrue(toast(), toast().startsWith("该商品最高使用积分为"));
        tap(row(root(confirm), "红富士苹果"), R.id.tv_Integral);
        answer("100", R.id.et_Content, R.id.tv_OkBtn);
        ((TextView) confirm.findViewById(R.id.edt_commision)).setText("5");
        // With g1 at 29.9 and 10 postage, 39.9 less 5 commission is 34.9, and the shown 33.9
        // leaves 1.0 taken off for the 100 points.
        assertEquals("立即支付(￥33.9)", own(confirm, R.id.tv_BuyBtn));

        click(confirm, R.id.tv_BuyBtn);
        answer("123456", R.id.et_Content, R.id.tv_OkBtn);
        settle();
        // Paying moves the order from status 1 (unpaid) to 4, and the account's balance, points
        // and commission are spent on the server.
        assertEquals(4, Db.i(server.db.get("orders", orderId).get("orderStatus")));
        Map<String, Object> acct = server.db.get("accounts", "acct2");
        assertEquals(466.1, Db.d(acct.get("balance")), 0.001);
        assertEquals(2900, Db.i(acct.get("integral")));
        assertEquals(114.4, Db.d(acct.get("commAccount")), 0.001);
    }

    /** Rule: the total is goods plus postage less the coupon and the red packet, and the server charges that. */
    @Test
    public void totalWithPostageCouponAndRedPacket() {
        // Without town and village the payment would stop at the address tip.
        completeAddress("a1");
        ConfirmOrderActivity confirm = checkout("砀山酥梨");
        String orderId = unpaidOrderOf("u1");
        assertEquals("立即支付(￥60.0)", own(confirm, R.id.tv_BuyBtn));   // 2 × 25 + 10 postage

        tap(row(root(confirm), "砀山酥梨"), R.id.tv_Coupons);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The "满50减5" coupon takes 5 and 10 of the 12.5 red packet is used: 60 − 5 − 10 = 45.0.
        tap(row(popup, "满50减5"), R.id.tv_ItemName);
        tap(confirm.findViewById(R.id.rl_UserRedPacket));
        tap(row(dialog().findViewById(R.id.lv_ListView), "余额12.5"), R.id.rl_Item);
        ((TextView) confirm.findViewById(R.id.edt_use_redpacket)).setText("10");
        assertEquals("立即支付(￥45.0)", own(confirm, R.id.tv_BuyBtn));

        click(confirm, R.id.tv_BuyBtn);
        answer("123456", R.id.et_Content, R.id.tv_OkBtn);
        settle();
        assertEquals(4, Db.i(server.db.get("orders", orderId).get("orderStatus")));
        // After paying, the balance is 500 − 45 = 455.0, the red packet keeps 12.5 − 10 = 2.5, and
        // coupon cc1 is marked status 2.
        assertEquals(455.0, Db.d(server.db.get("accounts", "acct1").get("balance")), 0.001);
        assertEquals(2.5, Db.d(server.db.get("userRedpackets", "urp1").get("balance")), 0.001);
        assertEquals(2, Db.i(server.db.get("cuscoupons", "cc1").get("status")));
    }

    /** Rule: a two-shop checkout is charged what its button shows (postage once) and the result screen shows that. */
    @Test
    public void twoShopCheckoutChargedAsShown() {
        completeAddress("a1");
        ConfirmOrderActivity confirm = checkout();
        // 89.7 is both lines plus a single 10 postage; after paying, the balance drops by exactly
        // that from 500.
        assertEquals("立即支付(￥89.7)", own(confirm, R.id.tv_BuyBtn));
        click(confirm, R.id.tv_BuyBtn);
        answer("123456", R.id.et_Content, R.id.tv_OkBtn);
        settle();
        assertEquals(500.0 - 89.7, Db.d(server.db.get("accounts", "acct1").get("balance")), 0.001);
        PaySucceedActivity result = follow(confirm, PaySucceedActivity.class);
        // The result screen repeats the amount charged.
        assertEquals("支付金额:  ￥89.7", own(result, R.id.tv_PayContent));
    }

    /** Rule: in a two-shop checkout, a coupon picked for the shop with fewer lines is taken off that shop's goods. */
    @Test
    public void couponInTwoShopCheckout() {
        completeAddress("a1");
        // One extra g8 raises the shown total from 89.7 to 114.7, and the 5 coupon on the pear
        // shop brings it to 109.7.
        server.db.t("cart").add(Db.row("id", "cart9", "userId", "u1", "goodsId", "g8", "quantity", 1,
                "valuename", "", "keyname", "", "createDate", Db.now()));
        ConfirmOrderActivity confirm = checkout();
        assertEquals("立即支付(￥114.7)", own(confirm, R.id.tv_BuyBtn));
        tap(row(root(confirm), "砀山酥梨"), R.id.tv_Coupons);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(row(popup, "满50减5"), R.id.tv_ItemName);
        assertEquals("立即支付(￥109.7)", own(confirm, R.id.tv_BuyBtn));
    }

    /** Rule: a buyer with no delivery address is refused at payment and told so; nothing is charged. */
    @Test
    public void noAddressRefusesCheckout() {
        // Removing a1 leaves u1 with no delivery address before checkout.
        server.db.t("addresses").remove(server.db.get("addresses", "a1"));
        ConfirmOrderActivity confirm = checkout("砀山酥梨");
        String orderId = unpaidOrderOf("u1");
        click(confirm, R.id.tv_BuyBtn);
        answer("123456", R.id.et_Content, R.id.tv_OkBtn);
        settle();
        // The refusal comes after the password: the order stays at status 1, the balance stays
        // 500.0, and the confirm screen stays open.
        assertEquals("请选择收货地址", toast());
        assertEquals(1, Db.i(server.db.get("orders", orderId).get("orderStatus")));
        assertEquals(500.0, Db.d(server.db.get("accounts", "acct1").get("balance")), 0.001);
        assertFalse(confirm.isFinishing());
    }

    /** Ticks the cart lines showing these names (all when none is named) and checks out. */
    private ConfirmOrderActivity checkout(String... names) {
        // Ticking toggles a line, so each name should appear once; with no names the all-tick is
        // used instead.
        ShopCarActivity cart = open(ShopCarActivity.class);
        settle();
        if (names.length == 0) {
            click(cart, R.id.iv_AllClick);
        }
        for (String n : names) {
            tap(row(root(cart), n), R.id.iv_GoodsClick);
        }
        click(cart, R.id.tv_BuyBtn);
        // Waits for the cart to finish, which happens after the orders are made, before following
        // to the confirmation screen.
        await("checked out", () -> cart.isFinishing());
        ConfirmOrderActivity confirm = follow(cart, ConfirmOrderActivity.class);
        settle();
        return confirm;
    }

    /**
     * Changes the server's address row in place, so it must run before checkout loads the address.
     */
    private void completeAddress(String id) {
        Map<String, Object> a = server.db.get("addresses", id);
        a.put("town", "建外街道");
        a.put("village", "建外社区");
    }

    /**
     * Returns the first unpaid (status 1) order of the user other than fixture orders o1 and o10,
     * and fails the test if there is none.
     */
    private String unpaidOrderOf(String userId) {
        for (Map<String, Object> o : server.db.t("orders")) {
            if (userId.equals(o.get("userId")) && Db.i(o.get("orderStatus")) == 1 && !"o1".equals(o.get("id"))
                    && !"o10".equals(o.get("id"))) {
                return Db.s(o.get("id"));
            }
        }
        throw new AssertionError("no new order of " + userId);
    }

    /**
     * Lists the user's cart rows straight from the server table, in table order.
     */
    private List<Map<String, Object>> cartOf(String userId) {
        List<Map<String, Object>> l = new java.util.ArrayList<>();
        for (Map<String, Object> c : server.db.t("cart")) {
            if (userId.equals(c.get("userId"))) {
                l.add(c);
            }
        }
        return l;
    }
}
