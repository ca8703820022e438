/*
 * Tests the customer manager's screens against the reset test server: the hub reached from the
 * Mine tab, the members list and its search, commission income by year and month, withdrawal and
 * its records. hub signs the manager in and opens the hub, and income goes on from there to the
 * income screen and waits for the available amount. screen lets 100 ms pass before reading the
 * visible texts. account finds a user's row in the server's accounts table, so balances can be
 * checked after a withdrawal. Each test starts from the seeded database, so counts and amounts are
 * known.
 */
package com.prireren.xhxappshop.activity.liaisonman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Map;

import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer manager's hub, members, commission income, withdrawal and its records. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
    }

    /** The manager logs in and opens the hub from the Mine tab. */
    public static VipManagerActivity hub() {
        // Public and static so other tests can start from the hub; it signs in the manager itself,
        // so callers need not.
        loginAs(MANAGER);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ibv_Mine);
        View row = main.findViewById(R.id.ll_VipManager);
        assertTrue("the manager row shows on the Mine tab", row.isShown());
        row.performClick();
        return follow(main, VipManagerActivity.class);
    }

    static String screen(Activity a) {
        // Letting 100 ms pass runs pending main-thread work before the visible texts are read.
        pass(100);
        return shown(a.getWindow().getDecorView());
    }

    private Map<String, Object> account(String userId) {
        for (Map<String, Object> a : server.db.t("accounts")) {
            if (userId.equals(a.get("userId"))) {
                return a;
            }
        }
        // An unknown user fails the test here instead of returning null.
        throw new AssertionError("no account of " + userId);
    }

    private ConsumerIncomeActivity income() {
        VipManagerActivity hub = hub();
        click(hub, R.id.ll_Commission);
        ConsumerIncomeActivity income = follow(hub, ConsumerIncomeActivity.class);
        // The income screen is returned only once the server's amount has arrived.
        await("income", () -> screen(income).contains("当前可使用金额为"));
        return income;
    }

    /** The hub shows its eight cells; its two top rows open my members and my commission income. */
    @Test
    public void hubOpensMembersAndIncome() {
        VipManagerActivity hub = hub();
        String shown = screen(hub);
        // Every entry of the vip_manager string array must appear somewhere on the hub.
        for (String cell : hub.getResources().getStringArray(R.array.vip_manager)) {
            assertTrue(cell + " in " + shown, shown.contains(cell));
        }
        click(hub, R.id.ll_MineVip);
        follow(hub, MineVipActivity.class);
        click(hub, R.id.ll_Commission);
        follow(hub, ConsumerIncomeActivity.class);
    }

    /** Rule: a plain user sees neither the manager row nor the manager badge. */
    @Test
    public void plainUserSeesNoHub() {
        loginAs(PLAIN);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ibv_Mine);
        assertFalse(main.findViewById(R.id.ll_VipManager).isShown());
        assertFalse(main.findViewById(R.id.iv_IsIa).isShown());
    }

    /** My members are listed; a blank search changes nothing, a name narrows the list. */
    @Test
    public void membersListAndSearch() {
        VipManagerActivity hub = hub();
        click(hub, R.id.ll_MineVip);
        MineVipActivity vip = follow(hub, MineVipActivity.class);
        await("members", () -> screen(vip).contains("王五"));
        assertTrue(screen(vip).contains("张小花"));
        click(vip, R.id.tv_SearchBtn);
        // A search with an empty box must leave the full members list in place.
        assertTrue("a blank search changes nothing", screen(vip).contains("张小花"));
        type(vip, R.id.et_Search, "王");
        click(vip, R.id.tv_SearchBtn);
        // The narrowed list comes from the server, so the test waits until the other member is
        // gone.
        await("search answered", () -> !screen(vip).contains("张小花"));
        assertTrue(screen(vip).contains("王五"));
    }

    /** The income of this year by month, a month's records, and last year. */
    @Test
    public void incomeByYearAndMonth() {
        // The screen opens on the clock's year: the seeded records (2025-2026) move to last year and this year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (Map<String, Object> x : server.db.t("commRecords")) {
            String d = (String) x.get("createDate");
            // Each record's year is moved by the clock's year minus the constant, keeping month
            // and day; with the clock one year past the constant, every record moves forward one
            // year, so the records stay split between this year and last.
            x.put("createDate", (Integer.parseInt(d.substring(0, 4)) + year - 2026) + d.substring(4));
        }
        ConsumerIncomeActivity income = income();
        await("this year's months", () -> screen(income).contains(year + "-06"));
        String shown = screen(income);
        // The available amount is 119.4, this year's months are listed and last year's are not.
        assertTrue(shown, shown.contains("当前可使用金额为￥119.4") && shown.contains(year + "-05")
                && !shown.contains((year - 1) + "-11"));

        ViewGroup months = income.findViewById(R.id.llv_LoadView);
        View june = null;
        for (int i = 0; i < months.getChildCount(); i++) {
            // The June row is found by its text, and its query cell is the one tapped.
            if (shown(months.getChildAt(i)).contains(year + "-06")) {
                june = months.getChildAt(i).findViewById(R.id.fl_ChaXun);
            }
        }
        june.performClick();
        ConsumerIncomeDetailsActivity details = follow(income, ConsumerIncomeDetailsActivity.class);
        await("June's records", () -> screen(details).contains("红富士苹果"));
        assertFalse(screen(details).contains("东北大米"));

        // The last-year button reloads the same screen with last year's months and no longer shows
        // this year's.
        click(income, R.id.tv_LastBtn);
        await("last year", () -> screen(income).contains((year - 1) + "-11"));
        assertFalse(screen(income).contains(year + "-06"));
    }

    /** Commission withdrawn to the member card; a blank amount is not sent. */
    @Test
    public void withdrawToCard() {
        ConsumerIncomeActivity income = income();
        click(income, R.id.rl_Withdraw);
        // The withdraw screen is started for a result, so its intent is read from the for-result
        // record and the screen is built from it by hand.
        Intent next = shadowOf(income).getNextStartedActivityForResult().intent;
        assertEquals(ConsumerWithdrawActivity.class.getName(), next.getComponent().getClassName());
        ConsumerWithdrawActivity w = Robolectric.buildActivity(ConsumerWithdrawActivity.class, next).setup().get();
        int before = server.db.t("withdraws").size();

        // With no amount typed, the apply tap must neither close the screen nor add a withdrawal
        // row.
        click(w, R.id.tv_ApplyBtn);
        pass(500);
        assertFalse("a blank amount is not sent", w.isFinishing());
        assertEquals(before, server.db.t("withdraws").size());

        click(w, R.id.rl_Type);
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 0 of the type dialog selects the member card.
        shadowOf(types).clickOnItem(0);
        assertEquals("会员卡", text(w.getWindow().getDecorView(), R.id.tv_Type));
        type(w, R.id.et_Price, "19.4");
        click(w, R.id.tv_ApplyBtn);
        await("withdrawn", w::isFinishing);
        assertEquals("提现成功", toast());
        assertEquals(before + 1, server.db.t("withdraws").size());
        // Withdrawing 19.4 to the card moves it from commission to balance: 119.4 − 19.4 = 100.0,
        // and the balance grows by 19.4 to 519.4.
        assertEquals(100.0, Db.d(account("u2").get("commAccount")), 0.001);
        assertEquals(519.4, Db.d(account("u2").get("balance")), 0.001);

        // Handing RESULT_OK back to the income screen makes it reload, which must show the new
        // amount of 100.0.
        shadowOf(income).receiveResult(next, Activity.RESULT_OK, null);
        await("reloaded", () -> screen(income).contains("当前可使用金额为￥100.0"));
    }

    /** Rule: a withdrawal above the commission is refused with the server's message. */
    @Test
    public void withdrawAboveCommissionRefused() {
        loginAs(MANAGER);
        ConsumerWithdrawActivity w = open(ConsumerWithdrawActivity.class);
        type(w, R.id.et_Price, "500");
        click(w, R.id.tv_ApplyBtn);
        // The server's refusal message is shown as a toast, and the screen stays open.
        await("refused", () -> "提现金额超过可提现佣金".equals(toast()));
        assertFalse(w.isFinishing());
        // Commission and the withdrawal count keep their seeded values: 119.4 and the two existing
        // rows.
        assertEquals(119.4, Db.d(account("u2").get("commAccount")), 0.001);
        assertEquals(2, server.db.t("withdraws").size());
    }

    /** The withdrawal records. */
    @Test
    public void withdrawRecords() {
        ConsumerIncomeActivity income = income();
        click(income, R.id.tv_WithdrawRecord);
        WithdrawRecordActivity records = follow(income, WithdrawRecordActivity.class);
        // The records come from the server, so the test waits for the first one before checking
        // amounts and targets.
        await("records", () -> screen(records).contains("提现到支付宝"));
        String shown = screen(records);
        assertTrue(shown, shown.contains("￥50.0") && shown.contains("提现到会员卡"));
    }
}
