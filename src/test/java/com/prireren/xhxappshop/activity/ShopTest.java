/*
 * Checks a shop's page, its full goods list, and its category screen against the seeded server
 * tables. shop() opens ShopDetailsActivity for a seller and waits until the phone number is
 * displayed, which marks the page as loaded. The goodsShown() and collected() helpers count in the
 * server's goods and collectSellers tables, so the assertions compare the screen with the stored
 * state rather than with fixed row counts.
 */
package com.prireren.xhxappshop.activity;

import android.os.Bundle;
import android.view.View;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.home.ShopRecomGoodsActivity;
import com.prireren.xhxappshop.activity.home.SortDetailsActivity;
import com.prireren.xhxappshop.config.WebConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.activity.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Visiting a shop from a goods page. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
        loginAs(PLAIN);
    }

    /**
     * The phone text is used as the readiness signal, since it appears only once the server's shop
     * data has been applied.
     */
    private ShopDetailsActivity shop(String sellerId) {
        Bundle b = new Bundle();
        b.putString(WebConfig.SellerIdKey, sellerId);
        ShopDetailsActivity a = open(ShopDetailsActivity.class, b);
        await("shop shown", () -> text(a.getWindow().getDecorView(), R.id.tv_Phone).contains("010-66660002"));
        return a;
    }

    /** The shop page shows the shop and two of its goods; collecting it is kept on the server, and undone. */
    @Test
    public void shopPageShowsShopAndCollectsIt() {
        ShopDetailsActivity a = shop("s2");
        View page = a.getWindow().getDecorView();
        assertEquals("惠民百货", text(page, R.id.tv_ShopName));
        assertEquals("店铺地址:北京北京市朝阳区建国路8号", text(page, R.id.tv_Address));
        // Counts the seller's goods whose names appear on the page, so this means exactly two of
        // s2's goods are shown.
        await("two recommended goods", () -> goodsShown(page, "s2") == 2);
        click(a, R.id.iv_Collect);
        await("collected", () -> "添加成功".equals(toast()));
        assertTrue(collected("u1", "s2"));
        // A second tap on the same icon toggles the collection off, and the row must disappear
        // from the server.
        click(a, R.id.iv_Collect);
        await("uncollected", () -> "取消成功".equals(toast()));
        assertFalse(collected("u1", "s2"));
    }

    /** "see more" lists all the shop's goods; its categories show each main category's children. */
    @Test
    public void shopGoodsAndCategories() {
        ShopDetailsActivity a = shop("s2");
        click(a, R.id.tv_SeeMore);
        ShopRecomGoodsActivity more = follow(a, ShopRecomGoodsActivity.class);
        await("all five goods", () -> goodsShown(more.getWindow().getDecorView(), "s2") == 5);

        click(a, R.id.tv_ShopSort);
        ShopSortActivity sort = follow(a, ShopSortActivity.class);
        View page = sort.getWindow().getDecorView();
        await("categories", () -> shown(page).contains("日用百货") && shown(page).contains("女装"));
        // At first only the main categories are listed, not their children.
        assertFalse(shown(page).contains("食品生鲜"));
        tapText(page, "日用百货");
        assertTrue(shown(page).contains("家居清洁"));
        // Tapping one main category reveals its children and hides the other main categories.
        assertFalse(shown(page).contains("女装"));
        tapText(page, "纸品");
        SortDetailsActivity list = follow(sort, SortDetailsActivity.class);
        // Tapping a child opens the goods list with that child's type id.
        assertEquals("t312", list.getIntent().getStringExtra(WebConfig.TypeIdKey));
    }

    /**
     * Each goods row counts at most once, however many times its name appears in the page text.
     */
    private int goodsShown(View page, String sellerId) {
        String all = shown(page);
        int n = 0;
        for (Map<String, Object> g : server.db.t("goods")) {
            if (sellerId.equals(g.get("sellerId")) && all.contains((String) g.get("name"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * True if any collectSellers row pairs this user with this seller.
     */
    private boolean collected(String user, String seller) {
        for (Map<String, Object> c : server.db.t("collectSellers")) {
            if (user.equals(c.get("userId")) && seller.equals(c.get("sellerId"))) {
                return true;
            }
        }
        return false;
    }
}
