/*
 * Checks the goods lists reached from the home screen against the reset test server: a category's
 * sortable list, a recommended slot, the hot-sale list, a campaign banner's list and the paged
 * guess-you-like list. openHome opens the main screen and keeps it and its home view in the fields
 * for the running test. listed reads the title and the goods names in order off the grid's inner
 * item group, optionally after tapping a sort tab. openFirst taps the first item and reports the
 * goods id the details screen is started with. SearchTest reuses listed for its results.
 */
package com.prireren.xhxappshop.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.FavouriterGoodsListActivity;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.MainShellTest;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.fragment.HomeFragmentTest.home;
import static com.prireren.xhxappshop.fragment.HomeFragmentTest.tapBanner;
import static com.prireren.xhxappshop.fragment.HomeFragmentTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoodsListsTest {
    /**
     * Set by openHome; it stays null in tests that open a list screen directly.
     */
    private MainActivity main;
    private View home;

    @Before
    public void setUp() {
        server().db.reset();
        loginAs(PLAIN);
    }

    /** A home icon opens its category's goods; price and sales taps reorder them. */
    @Test
    public void categoryGoodsSortByPriceAndSales() {
        openHome();
        ((ViewGroup) home.findViewById(R.id.isgv_GridView)).getChildAt(0).findViewById(R.id.iv_Icon).performClick();
        SortDetailsActivity fruit = follow(main, SortDetailsActivity.class);
        assertEquals("新鲜水果|赣南脐橙 5斤装,徐香猕猴桃 12个,红富士苹果 5斤装,砀山酥梨 3斤装", listed(fruit, "价格"));
        // A second tap on the price tab gives the first order exactly reversed, so repeated taps
        // switch the sort direction.
        assertEquals("新鲜水果|砀山酥梨 3斤装,红富士苹果 5斤装,徐香猕猴桃 12个,赣南脐橙 5斤装", listed(fruit, "价格"));
        assertEquals("新鲜水果|红富士苹果 5斤装,赣南脐橙 5斤装,砀山酥梨 3斤装,徐香猕猴桃 12个", listed(fruit, "销量"));
    }

    /** A recommended row's "more" opens that slot's goods; a tap opens the goods. */
    @Test
    public void recommendedSlotListsItsGoods() {
        openHome();
        ListView list = home.findViewById(R.id.lv_ListView);
        // Row 1 of the recommended list is built directly through the adapter, so it need not be
        // laid out; its "more" button belongs to that slot.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_SeeMore).performClick();
        RecommendGoodsActivity slot = follow(main, RecommendGoodsActivity.class);
        assertEquals("新鲜水果|红富士苹果 5斤装,砀山酥梨 3斤装,赣南脐橙 5斤装,徐香猕猴桃 12个", listed(slot, null));
        assertEquals("g1", openFirst(slot));
    }

    /** The hot-sale "more" opens the special-sale goods. */
    @Test
    public void specialSaleListsItsGoods() {
        openHome();
        click(main, R.id.tv_HotSeeMore);
        HotBuyGoodsListActivity hot = follow(main, HotBuyGoodsListActivity.class);
        assertEquals("热卖商品|原木抽纸 12包,东北大米 10kg", listed(hot, null));
        assertEquals("g8", openFirst(hot));
    }

    /** A campaign banner opens the campaign's goods. */
    @Test
    public void campaignBannerListsItsGoods() {
        openHome();
        // Banner index 1 is the campaign whose id at1 must reach the list screen.
        tapBanner(home, 1);
        ActivityGoodsListActivity campaign = follow(main, ActivityGoodsListActivity.class);
        assertEquals("at1", campaign.getIntent().getStringExtra("activityId"));
        String s = listed(campaign, null);
        assertTrue(s, s.endsWith("|东北大米 10kg,压榨花生油 5L"));
        assertEquals("g4", openFirst(campaign));
    }

    /** "guess you like" more opens the full list, a page at a time. */
    @Test
    public void guessYouLikeListsAPage() {
        openHome();
        click(main, R.id.tv_favourite_seemore);
        FavouriterGoodsListActivity like = follow(main, FavouriterGoodsListActivity.class);
        String s = listed(like, null);
        assertTrue(s, s.startsWith("猜你喜欢|原木抽纸 12包,薄荷牙膏 120g,东北大米 10kg"));
        // A page holds ten goods, so splitting on commas must give exactly ten names.
        assertEquals(10, s.split(",").length);
        assertEquals("g8", openFirst(like));
    }

    /** Rule: load-more fetches the next page and stops at the server's last page. */
    @Test
    public void lastPageStopsLoadMore() {
        FavouriterGoodsListActivity like = open(FavouriterGoodsListActivity.class);
        StaggeredGridView grid = like.findViewById(R.id.sdv_GridView);
        // The first page shows ten items and load-more brings the count to twelve, so the server's
        // second and last page holds two.
        await("first page", () -> items(like).getChildCount() == 10);
        tapText(grid, "点击或上拉加载更多");
        await("last page", () -> items(like).getChildCount() == 12);
        // Once the last page is in, the load-more footer text must no longer be visible.
        assertFalse(shown(grid), shown(grid).contains("加载更多"));
    }

    private void openHome() {
        main = MainShellTest.openMain(new Bundle());
        home = home(main);
    }

    private static ViewGroup items(Activity a) {
        StaggeredGridView grid = a.findViewById(R.id.sdv_GridView);
        // The goods views sit two levels down in the staggered grid, child 0 of child 0; every
        // helper here depends on that layout.
        return (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
    }

    /** Taps the sort tab (when given), waits for the answer, and gives the title and the goods names in order. */
    static String listed(Activity a, String sortBy) {
        ViewGroup items = items(a);
        if (sortBy != null) {
            // Old items are removed before the sort tap so the await below waits for the new
            // answer instead of passing at once on the old list.
            items.removeAllViews();
            tapText(a.findViewById(R.id.sv_sortview), sortBy);
        }
        // Waits only until at least one item shows, then reads the list as it stands at that
        // moment.
        await("goods listed", () -> items.getChildCount() > 0);
        // Builds the title, a bar, then the names joined by commas; a list titled T with goods a
        // and b gives "T|a,b".
        StringBuilder b = new StringBuilder(text(a.getWindow().getDecorView(), R.id.tv_Title)).append('|');
        for (int i = 0; i < items.getChildCount(); i++) {
            b.append(i > 0 ? "," : "").append(text(items.getChildAt(i), R.id.tv_GoodsName));
        }
        return b.toString();
    }

    /** Taps the first goods and gives the id the goods page is opened with. */
    private static String openFirst(Activity a) {
        items(a).getChildAt(0).findViewById(R.id.rl_Item).performClick();
        return follow(a, GoodsDetailsActivity.class).getIntent().getStringExtra("goodsId");
    }
}
