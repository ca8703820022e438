package com.prireren.xhxappshop.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CouponRedPacketTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
        loginAs(PLAIN);
    }

    /** What one tab page of the screen shows. */
    private static String page(Activity a, int pagerId, int index) {
        return shown(((ViewPager) a.findViewById(pagerId)).getChildAt(index));
    }

    /** The first view under root that shows exactly this text. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private Map<String, Object> userRow(String table, String key, Object value) {
        for (Map<String, Object> r : server.db.t(table)) {
            if ("u1".equals(r.get("userId")) && value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    private double balance() {
        for (Map<String, Object> a : server.db.t("accounts")) {
            if ("u1".equals(a.get("userId"))) {
                return Db.d(a.get("balance"));
            }
        }
        throw new AssertionError("no account");
    }

    /** Coupons are listed by state; a code activates a new one and a cash coupon is cashed into the balance. */
    @Test
    public void couponsListActivateAndCash() {
        MineCouponsActivity c = open(MineCouponsActivity.class);
        await("coupons listed", () -> page(c, R.id.vp_ViewPager, 3).contains("春节券 满30减8"));
        assertFalse("an expired coupon is not usable", page(c, R.id.vp_ViewPager, 1).contains("春节券"));
        type(c, R.id.et_Activate, "XHX2024");
        click(c, R.id.tv_ActivateBtn);
        await("activated", () -> page(c, R.id.vp_ViewPager, 1).contains("新人券 满20减3"));
        assertEquals("激活成功", toast());
        assertNotNull(userRow("cuscoupons", "couponId", "cp4"));

        find(((ViewPager) c.findViewById(R.id.vp_ViewPager)).getChildAt(1), "兑换现金").performClick();
        await("cashed", () -> !page(c, R.id.vp_ViewPager, 1).contains("10元现金券"));
        assertEquals(510.0, balance(), 0.001);
        assertEquals(2L, Db.i(userRow("cuscoupons", "couponId", "cp3").get("status")), 0);
    }

    /** Rule: a coupon code the shop never issued is refused and gives nothing. */
    @Test
    public void unknownCouponCodeRefused() {
        MineCouponsActivity c = open(MineCouponsActivity.class);
        int before = server.db.t("cuscoupons").size();
        type(c, R.id.et_Activate, "NOSUCHCODE");
        click(c, R.id.tv_ActivateBtn);
        await("refused", () -> "兑换码无效".equals(toast()));
        assertEquals(before, server.db.t("cuscoupons").size());
    }

    /** A red packet floats on the main screen; a tap grabs it, shows its amount, and the button goes away. */
    @Test
    public void grabRedPacketFromFloatingButton() {
        // the app is up to date, so no update is offered before the red packets are looked up
        server.db.get("versions", "v1").put("versionCode", 1L);
        MainActivity main = open(MainActivity.class);
        View button = main.findViewById(R.id.fl_redpacket);
        await("red packet floats", () -> button.getVisibility() == View.VISIBLE);
        click(main, R.id.fl_redpacket);
        await("grabbed", () -> ShadowDialog.getLatestDialog() != null
                && "8.8".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_RedPackText)));
        assertNotNull(userRow("userRedpackets", "redpacketId", "rp1"));
        assertEquals(View.GONE, button.getVisibility());
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.tv_Close).performClick();
        assertFalse(shown.isShowing());
    }

    /** My red packets are listed as usable or used, and a code activates a new one. */
    @Test
    public void redPacketsListAndActivate() {
        MineRedPacketActivity r = open(MineRedPacketActivity.class);
        await("listed", () -> page(r, R.id.vp_redpacket, 2).contains("￥5|已使用"));
        assertTrue(page(r, R.id.vp_redpacket, 1), page(r, R.id.vp_redpacket, 1).contains("￥20|余额：12.5|去使用"));
        click(r, R.id.tv_activate_btn);
        assertEquals("请输入激活码", toast());
        type(r, R.id.edt_activate, "HB888");
        click(r, R.id.tv_activate_btn);
        await("activated", () -> "激活成功".equals(toast()));
        assertNotNull(userRow("userRedpackets", "redpacketId", "rp2"));
        await("listed as usable", () -> page(r, R.id.vp_redpacket, 1).contains("￥5|"));
    }

    /** Rule: a red packet already taken is not given a second time. */
    @Test
    public void takenRedPacketNotTakenTwice() {
        MineRedPacketActivity r = open(MineRedPacketActivity.class);
        type(r, R.id.edt_activate, "HB888");
        click(r, R.id.tv_activate_btn);
        await("first taken", () -> "激活成功".equals(toast()));
        type(r, R.id.edt_activate, "HB888");
        click(r, R.id.tv_activate_btn);
        await("second refused", () -> "您已领取过该红包".equals(toast()));
        int taken = 0;
        for (Map<String, Object> p : server.db.t("userRedpackets")) {
            taken += "u1".equals(p.get("userId")) && "rp2".equals(p.get("redpacketId")) ? 1 : 0;
        }
        assertEquals(1, taken);
    }
}
