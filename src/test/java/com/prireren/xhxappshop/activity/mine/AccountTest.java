/*
 * Checks the "mine" screens against the seeded server data: card and balance, balance movements,
 * credit score, points, credit line, favourites and the invitation share. Each test logs in as
 * PLAIN or MANAGER, opens a screen and first waits for one server-supplied value, because every
 * screen loads its data asynchronously. The screen helper returns all text the window shows, and
 * account finds a user's row in the accounts table.
 */
package com.prireren.xhxappshop.activity.mine;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.ShopDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
    }

    /**
     * Returns the text shown by the whole window as one string, so assertions can look for
     * substrings wherever they are laid out.
     */
    private static String screen(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /**
     * Accounts are found by scanning for userId rather than by row id. No match fails the test
     * instead of returning null.
     */
    private static Map<String, Object> account(ShopServer server, String userId) {
        for (Map<String, Object> a : server.db.t("accounts")) {
            if (userId.equals(a.get("userId"))) {
                return a;
            }
        }
        throw new AssertionError("no account of " + userId);
    }

    /** My account shows the card, the balance and a manager's today's and total income. */
    @Test
    public void accountShowsBalanceAndIncome() {
        loginAs(MANAGER);
        MineAccountActivity a = open(MineAccountActivity.class);
        // The remaining fields are asserted without a wait, so they must be filled by the time the
        // card number shows.
        await("card shown", () -> "6688000002".equals(text(a.getWindow().getDecorView(), R.id.tv_VipId)));
        assertEquals("500.0", text(a.getWindow().getDecorView(), R.id.tv_Money));
        assertEquals("1.2", text(a.getWindow().getDecorView(), R.id.tv_IncomeNub));
        assertEquals("86.5", text(a.getWindow().getDecorView(), R.id.tv_AllIncome));
    }

    /** The account details list every movement of the balance, newest first. */
    @Test
    public void accountDetailsListMovements() {
        loginAs(PLAIN);
        MineAccountActivity a = open(MineAccountActivity.class);
        click(a, R.id.rl_AccountDetails);
        AccountDetailsActivity d = follow(a, AccountDetailsActivity.class);
        // The wait is on the o2 spending line; the ordering is checked afterwards from positions
        // in the screen text.
        await("movements listed", () -> screen(d).contains("购物消费 订单o2"));
        String s = screen(d);
        // The -68.0 spending must appear before the +168.0 credit in the screen text, which shows
        // newest first, and a balance of 400.0 must be shown. Passing s as the message prints the
        // whole screen when the check fails.
        assertTrue(s, s.indexOf("￥-68.0") < s.indexOf("￥+168.0") && s.contains("余额：400.0"));
    }

    /** The credit score screen shows score, level and evaluation date. */
    @Test
    public void creditScoreShown() {
        loginAs(PLAIN);
        MineCreditActivity c = open(MineCreditActivity.class);
        await("score shown", () -> "650".equals(text(c.getWindow().getDecorView(), R.id.tv_Credit)));
        assertEquals("良好", text(c.getWindow().getDecorView(), R.id.tv_CreditAssess));
        // Only the end of the text is compared, so any label in front of the date does not matter.
        assertTrue(text(c.getWindow().getDecorView(), R.id.tv_EvaluateTime).endsWith("2026-05-01"));
    }

    /** The points screen shows the points total and the list of point records. */
    @Test
    public void pointsShown() {
        loginAs(PLAIN);
        MineIntegralActivity p = open(MineIntegralActivity.class);
        // The wait needs both the total and a record line, so the list has loaded before the +1000
        // check.
        await("points shown", () -> "1200".equals(text(p.getWindow().getDecorView(), R.id.tv_SumIntegral))
                && screen(p).contains("注册赠送"));
        assertTrue(screen(p).contains("+1000"));
    }

    /** Applying for the credit line needs the agreement ticked; once opened it shows the limit and its usage. */
    @Test
    public void creditLineApplyAndDetails() {
        loginAs(MANAGER);
        MineWhiteBarActivity w = open(MineWhiteBarActivity.class);
        // Clicking is held off until the apply button becomes visible, which happens after the
        // screen's data loads.
        await("apply offered", () -> w.findViewById(R.id.tv_ApplyBtn).getVisibility() == View.VISIBLE);
        click(w, R.id.tv_ApplyBtn);
        // Without the agreement ticked, apply only shows this toast and opens no dialog.
        assertEquals("请先同意白条使用协议", toast());
        click(w, R.id.iv_Agree);
        click(w, R.id.tv_ApplyBtn);
        // The second apply opens a confirm dialog, and its OK button sends the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_OkBtn).performClick();
        await("credit line opened", () -> "2000.0".equals(text(w.getWindow().getDecorView(), R.id.tv_SumMoney)));
        // Opening the line sets isUserUseIou on u2's account row to 1. The three-argument call
        // compares the values as floating point with zero tolerance.
        assertEquals(1L, Db.i(account(server, "u2").get("isUserUseIou")), 0);

        // PLAIN's seeded credit line already has usage, which drives the available amount and the
        // usage list.
        loginAs(PLAIN);
        MineWhiteBarActivity used = open(MineWhiteBarActivity.class);
        await("usage offered", () -> "889.0".equals(text(used.getWindow().getDecorView(), R.id.tv_CanUserMoney)));
        click(used, R.id.tv_ApplyBtn);
        UseWhiteBarDetailsActivity d = follow(used, UseWhiteBarDetailsActivity.class);
        await("usage listed", () -> screen(d).contains("购物消费 订单o3"));
    }

    /** My favourites list the collected shops and goods, and a tap opens the goods or the shop. */
    @Test
    public void favouritesListGoodsAndShops() {
        loginAs(PLAIN);
        // Favourites are inserted directly for u1, PLAIN's user id. The expected names are read
        // back from the goods and seller rows.
        server.db.t("collectGoods").add(Db.row("id", "cg1", "userId", "u1", "goodsId", "g1", "createDate", Db.now()));
        server.db.t("collectSellers").add(Db.row("id", "cs1", "userId", "u1", "sellerId", "s1", "createDate", Db.now()));
        String goodsName = Db.s(server.db.get("goods", "g1").get("name"));
        String shopName = Db.s(server.db.get("sellers", "s1").get("storeName"));
        MineCollectActivity c = open(MineCollectActivity.class);
        await("both lists filled", () -> screen(c).contains(goodsName) && screen(c).contains(shopName));
        // llv_LoadView holds the shops and sdv_GridView the goods. A tap on the first shop row
        // opens shop details, and a tap on the first goods cell opens goods details.
        row(c, R.id.llv_LoadView, R.id.rl_Item).performClick();
        follow(c, ShopDetailsActivity.class);
        row(c, R.id.sdv_GridView, R.id.rl_Item).performClick();
        follow(c, GoodsDetailsActivity.class);
    }

    /** The first row shown in a list of the screen. */
    private static View row(Activity a, int listId, int itemId) {
        // Throws NullPointerException when the list id is not in the layout, or returns null when
        // the list has no laid-out item row.
        return a.findViewById(listId).findViewById(itemId);
    }

    /** Sharing shows the rewards earned and copies an invitation link that carries one's mobile. */
    @Test
    public void inviteFriendsShowsRewardsAndLink() {
        loginAs(MANAGER);
        ShareActivity s = open(ShareActivity.class);
        // Waiting for the masked invitee name as well as the 10.0 total means the reward list has
        // loaded too.
        await("rewards shown", () -> "10.0".equals(text(s.getWindow().getDecorView(), R.id.tv_Money)) && screen(s).contains("王**"));
        click(s, R.id.tv_ShareBtn);
        // The ll_Line option of the share dialog copies the link to the clipboard and shows the
        // copied toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Line).performClick();
        assertEquals("复制完成", toast());
        String link = ((ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // Both query parameters must carry MANAGER's mobile, so the link points back to the user
        // who shared it.
        assertTrue(link, link.startsWith("http") && link.endsWith("?iaMobile=13800000002&refMobile=13800000002"));
    }
}
