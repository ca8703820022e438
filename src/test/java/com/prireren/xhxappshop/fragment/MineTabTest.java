/*
 * Logs in as the manager and checks the Mine tab of MainActivity: the seeded name and mobile,
 * credit 780, level 金牌, and the VIP-manager row a manager sees. It also checks that the credit row
 * and the first account cell open their screens.
 */
package com.prireren.xhxappshop.fragment;

import android.view.View;
import android.widget.GridView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.mine.MineCouponsActivity;
import com.prireren.xhxappshop.activity.mine.MineCreditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Before
    public void setUp() {
        server().db.reset();
        loginAs(MANAGER);
    }

    /** The Mine tab shows who is logged in, the credit score and manager level, and its rows open their screens. */
    @Test
    public void mineTabShowsOverview() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ibv_Mine);
        // getRootView widens the lookups to the whole window, so every text on the tab can be read
        // from one view.
        View mine = main.findViewById(R.id.isgv_AccountGV).getRootView();
        // Credit and level arrive after the tab opens, so the test waits for both.
        await("credit and level shown", () -> "780".equals(text(mine, R.id.tv_Credit)) && "金牌".equals(text(mine, R.id.tv_level)));
        assertEquals("李经理", text(mine, R.id.tv_Name));
        assertEquals("13800000002", text(mine, R.id.tv_Access));
        assertEquals("a manager sees the VIP-manager row", View.VISIBLE, main.findViewById(R.id.ll_VipManager).getVisibility());
        click(main, R.id.ll_Credit);
        follow(main, MineCreditActivity.class);
        GridView account = main.findViewById(R.id.isgv_AccountGV);
        // The adapter builds a row for position 0; clicking its ll_Item is expected to open the
        // coupons screen.
        View coupons = account.getAdapter().getView(0, null, account);
        assertEquals("优惠券", text(coupons, R.id.tv_Text));
        coupons.findViewById(R.id.ll_Item).performClick();
        follow(main, MineCouponsActivity.class);
    }
}
