/*
 * Tests member-card top-up: topping up another card by transfer from one's own card, cancelled
 * Alipay and WeChat payments, topping up a card found by scanning, and listing withdrawal points.
 * Each test logs in as the plain user against a freshly reset shop server, walks the screens with
 * the shared helpers, and reads card balances from the server's accounts table by card number
 * through balance. WeChat is intercepted by replacing BaseApplication.mWxApi with a dynamic proxy
 * that records the request, and its answer comes through the wxapi entry screen.
 */
package com.prireren.xhxappshop.activity.topup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.pingplusplus.android.PaymentActivity;
import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.ErWeiCaptureActivity;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.mine.MineAccountActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;

import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
        loginAs(PLAIN);
    }

    /**
     * Returns the balance of the first account with the given card number, failing the test when
     * no account has it.
     */
    private double balance(String cardNum) {
        for (java.util.Map<String, Object> a : server.db.t("accounts")) {
            if (cardNum.equals(a.get("cardNum"))) {
                return Db.d(a.get("balance"));
            }
        }
        throw new AssertionError("no card " + cardNum);
    }

    /** Picks a preset amount in the grid, as a tap on it would. */
    private static void preset(Activity a, int position) {
        GridView grid = a.findViewById(R.id.isgv_GridView);
        // The item view is taken from the adapter and its money label clicked, which selects that
        // amount.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_Money).performClick();
    }

    /** Tops up another member's card from one's own card with its password; a wrong password is refused first. */
    @Test
    public void cardTransferTopsUpAnotherCard() {
        MineAccountActivity account = open(MineAccountActivity.class);
        click(account, R.id.tv_TopUpBtn);
        TopUpActivity topUp = follow(account, TopUpActivity.class);
        // The top-up screen fills in the user's own card after loading, so the test waits for it
        // before overwriting name and card.
        await("own card prefilled", () -> "6688000001".equals(text(topUp.getWindow().getDecorView(), R.id.et_VipID)));
        assertEquals("张小花", text(topUp.getWindow().getDecorView(), R.id.et_Name));
        type(topUp, R.id.et_Name, "赵六");
        type(topUp, R.id.et_VipID, "6688000009");
        // Preset 2 is the amount the pay screen then shows as 50 yuan.
        preset(topUp, 2);
        click(topUp, R.id.tv_PayBtn);
        TopUpPayActivity pay = follow(topUp, TopUpPayActivity.class);
        assertEquals("50元", text(pay.getWindow().getDecorView(), R.id.tv_Money));
        assertEquals("another's card is paid by card only", View.GONE, pay.findViewById(R.id.rl_Alipay).getVisibility());
        click(pay, R.id.tv_PayBtn);
        WriteVipPayActivity write = follow(pay, WriteVipPayActivity.class);
        type(write, R.id.et_VipID, "6688000001");
        // 654321 is wrong for card 6688000001; the target staying at 200 shows nothing moved.
        type(write, R.id.et_Pwd, "654321");
        click(write, R.id.tv_PayBtn);
        await("wrong password refused", () -> "会员卡号或密码错误".equals(toast()));
        assertEquals(200.0, balance("6688000009"), 0.001);
        type(write, R.id.et_Pwd, "123456");
        click(write, R.id.tv_PayBtn);
        await("transfer done", write::isFinishing);
        // 50 moved: the target goes from 200 to 250 and the own card from 500 to 450.
        assertEquals(250.0, balance("6688000009"), 0.001);
        assertEquals(450.0, balance("6688000001"), 0.001);
        TopUpSucceedActivity done = follow(write, TopUpSucceedActivity.class);
        assertTrue(shown(done.getWindow().getDecorView()).contains("充值金额:  ￥50"));
        click(done, R.id.tv_ReturnBtn);
        // Returning from the success screen also closes the pay, top-up and account screens.
        assertTrue("the whole top-up flow closes", pay.isFinishing() && topUp.isFinishing() && account.isFinishing());
    }

    /** Alipay (Ping++) and WeChat Pay both come back unpaid, so nothing is credited and no success shows. */
    @Test
    public void alipayAndWechatAnswerUnpaid() {
        final BaseReq[] sent = new BaseReq[1];
        // The proxy keeps the request passed to sendReq, returns false from methods returning
        // boolean and null from all others.
        BaseApplication.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("sendReq")) {
                        sent[0] = (BaseReq) args[0];
                    }
                    return m.getReturnType() == boolean.class ? false : null;
                });
        TopUpActivity topUp = open(TopUpActivity.class);
        await("own card prefilled", () -> "6688000001".equals(text(topUp.getWindow().getDecorView(), R.id.et_VipID)));
        // A typed amount of 30 is used instead of a preset.
        type(topUp, R.id.et_Money, "30");
        click(topUp, R.id.tv_PayBtn);
        TopUpPayActivity pay = follow(topUp, TopUpPayActivity.class);
        click(pay, R.id.rl_Alipay);
        click(pay, R.id.tv_PayBtn);
        ShadowActivity sPay = shadowOf(pay);
        await("Ping++ opened", () -> sPay.peekNextStartedActivityForResult() != null);
        Intent charge = sPay.getNextStartedActivityForResult().intent;
        // The Ping++ screen is built from the charge intent and its result goes back without
        // paying, which the pay screen reports as cancelled.
        PaymentActivity ping = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        sPay.receiveResult(charge, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        assertEquals("支付已取消", toast());

        click(pay, R.id.rl_WX);
        click(pay, R.id.tv_PayBtn);
        await("WeChat asked to pay", () -> sent[0] != null);
        // The request must carry a non-empty prepay id obtained from the server.
        assertFalse(((PayReq) sent[0]).prepayId.isEmpty());
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // A user cancel is the unpaid WeChat answer here.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx.onResp(resp);
        // Waits so any reaction the response posted has run before the checks.
        pass(100);
        assertFalse(pay.isFinishing());
        // Drains every activity the pay screen started, failing if any is the success screen.
        for (Intent i; (i = shadowOf(pay).getNextStartedActivity()) != null; ) {
            assertFalse("no success after an unpaid answer", i.getComponent().getClassName().equals(TopUpSucceedActivity.class.getName()));
        }
        // The own card still holds 500 after both attempts.
        assertEquals(500.0, balance("6688000001"), 0.001);
    }

    /** A scanned member card opens its top-up screen, and paying from one's own card credits the scanned card. */
    @Test
    public void scannedCardIsToppedUp() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_Scan);
        // The scan button starts the capture screen for a result, answered here with type 1 and a
        // card number instead of a scan.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ErWeiCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(WebConfig.TypeKey, "1").putExtra(StringConfig.TextKey, "6688000009"));
        // Main looks the card up on the server and then starts its top-up screen, so the test
        // waits for that start.
        await("card looked up", () -> shadowOf(main).peekNextStartedActivity() != null);
        VipTopUpActivity vip = follow(main, VipTopUpActivity.class);
        String screen = shown(vip.getWindow().getDecorView());
        // The screen shows the scanned card's owner and its 200.0 balance.
        assertTrue(screen, screen.contains("赵六") && screen.contains("200.0元"));
        // Preset 0 adds 10, taking the scanned card from 200 to 210.
        preset(vip, 0);
        click(vip, R.id.tv_PayBtn);
        TopUpPayActivity pay = follow(vip, TopUpPayActivity.class);
        click(pay, R.id.tv_PayBtn);
        WriteVipPayActivity write = follow(pay, WriteVipPayActivity.class);
        type(write, R.id.et_VipID, "6688000001");
        type(write, R.id.et_Pwd, "123456");
        click(write, R.id.tv_PayBtn);
        await("transfer done", write::isFinishing);
        assertEquals(210.0, balance("6688000009"), 0.001);
    }

    /** Withdrawing lists the service points where cash is paid out. */
    @Test
    public void withdrawListsServicePoints() {
        MineAccountActivity account = open(MineAccountActivity.class);
        click(account, R.id.tv_WithdrawBtn);
        WithdrawActivity w = follow(account, WithdrawActivity.class);
        // Waits for a known point's name before checking its phone line.
        await("points listed", () -> shown(w.getWindow().getDecorView()).contains("天河服务网点"));
        assertTrue(shown(w.getWindow().getDecorView()).contains("网点电话：010-66660010"));
    }
}
