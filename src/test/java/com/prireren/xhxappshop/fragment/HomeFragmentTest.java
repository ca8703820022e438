/*
 * Checks the home tab of MainActivity against the seeded server data. It covers which sections
 * appear, what the banner, icon grid and recommended classes hold, where taps lead, and that
 * floating buttons leave key controls uncovered. The public helpers are shared: SortFragmentTest
 * imports tab and tapText. home waits until every section is filled, and tapText uses the
 * recursive find to reach a label only where it is visible. Each test resets the server database
 * and logs in as the PLAIN user first.
 */
package com.prireren.xhxappshop.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.MainShellTest;
import com.prireren.xhxappshop.activity.home.SortDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        // Fresh seeded data and a plain-user login before each test keep the section contents
        // matching the counts asserted below.
        server().db.reset();
        loginAs(PLAIN);
    }

    /** The home page shows every section the server holds; a banner and an icon open their pages. */
    @Test
    public void homeShowsEverySectionAndOpensTappedItems() {
        MainActivity main = MainShellTest.openMain(new Bundle());
        View home = home(main);
        ViewPager banner = home.findViewById(R.id.avp_Banner);
        ViewGroup icons = home.findViewById(R.id.isgv_GridView);
        // The seeded data gives three banner pages and four category icons.
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(4, icons.getChildCount());
        assertTrue(home.findViewById(R.id.rl_SalesCampaign).getVisibility() == View.VISIBLE);
        String s = shown(home);
        assertTrue(s, s.contains("刚刚购买了"));                                   // 购买动态
        assertTrue(s, s.contains("拼团") && s.contains("赣南脐橙 5斤装|￥59.0"));   // 拼团
        assertTrue(s, s.contains("限时抢购|东北大米 10kg|￥49.0"));                  // 秒杀
        assertTrue(s, s.contains("热销商品|查看更多 >|原木抽纸 12包"));              // 特价
        assertTrue(s, s.contains("猜你喜欢|查看更多 >|原木抽纸 12包|￥25.0|￥39.9||薄荷牙膏 120g"));  // 无倒计时
        ListView list = home.findViewById(R.id.lv_ListView);
        // The adapter's count includes two extra rows, so a count of 4 means two recommended
        // classes; position 2 is expected to be the 日用百货 class.
        assertEquals(2, list.getAdapter().getCount() - 2);                       // 推荐分类(除去头尾)
        assertEquals("日用百货", text(list.getAdapter().getView(2, null, list), R.id.tv_RecommendName));

        tapBanner(home, 0);
        // Banner page 0 opens goods g1, whose id travels in the goodsId extra.
        assertEquals("g1", follow(main, GoodsDetailsActivity.class).getIntent().getStringExtra("goodsId"));
        icons.getChildAt(0).findViewById(R.id.iv_Icon).performClick();
        SortDetailsActivity fruit = follow(main, SortDetailsActivity.class);
        // The first icon opens category t11 through the typeId extra.
        assertEquals("t11", fruit.getIntent().getStringExtra("typeId"));
    }

    /** Rule: a recommended class of more than four goods shows its first four. */
    @Test
    public void recommendedClassShowsItsFirstFour() {
        // Copying g10 into a new map leaves the stored row untouched while the copy keeps g10's
        // other fields, so only its id and name differ when it is added as g13.
        Map<String, Object> g = new HashMap<>(server().db.get("goods", "g10"));
        g.put("id", "g13");
        g.put("name", "竹浆抽纸 6包");
        server().db.t("goods").add(g);
        MainActivity main = MainShellTest.openMain(new Bundle());
        ListView list = home(main).findViewById(R.id.lv_ListView);
        // Row 2 is the recommended class the test reads; its inner grid adapter holds the goods
        // that class shows.
        GridView grid = list.getAdapter().getView(2, null, list).findViewById(R.id.gv_GridView);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(text(grid.getAdapter().getView(i, null, grid), R.id.tv_GoodsName)).append('|');
        }
        // Only four names are expected and 竹浆抽纸 6包 is not among them, so the added good must be
        // left out.
        assertEquals("薰衣草洗衣液 2kg|原木抽纸 12包|薄荷牙膏 120g|纯棉毛巾 2条装|", names.toString());
    }

    /** Rule: on the start screen the floating buttons leave the cart, its count and the group-buy "more" uncovered. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void floatingButtonsCoverNoControl() {
        // The qualifiers fix a 360 by 640 dp screen at xhdpi, which is 720 by 1280 pixels, so
        // these overlap checks hold for that size.
        MainActivity main = MainShellTest.openMain(new Bundle());
        View home = home(main);
        // dfl_Layout is looked up on the activity rather than in the home view.
        View share = main.findViewById(R.id.dfl_Layout);
        assertTrue(share.isShown());
        assertFalse(covers(share, home.findViewById(R.id.iv_ShopCar)));
        assertFalse(covers(share, home.findViewById(R.id.tv_CarNumber)));
        // The service button is checked against the group-buy "more" link, not against the share
        // layout.
        assertFalse(covers(home.findViewById(R.id.iv_Service), home.findViewById(R.id.tv_group_seemore)));
    }

    private static boolean covers(View a, View b) {
        Rect ra = new Rect();
        Rect rb = new Rect();
        // Both views must have visible area on screen. A fully hidden view fails the test instead
        // of counting as uncovered.
        assertTrue(a.getGlobalVisibleRect(ra) && b.getGlobalVisibleRect(rb));
        // Rect.intersects needs a strict overlap, so rectangles that only touch, for example one
        // ending at x=100 and the other starting there, do not count.
        return Rect.intersects(ra, rb);
    }

    /** The home tab of a freshly opened main screen, once every section has come from the server. */
    public static View home(MainActivity main) {
        View home = tab(main, HomeFragment.class);
        // The sections fill separately from server data, so the wait covers all of them. Six
        // section layouts must be visible, the list must have more than its two extra rows, the
        // banner adapter must be set and the icon grid must be visible.
        await("home filled", () -> home.findViewById(R.id.rlt_favourite).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.rlt_flashsale).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.rlt_group).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.rl_HotLayout).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.ll_HotLayout).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.rl_SalesCampaign).getVisibility() == View.VISIBLE
                && ((ListView) home.findViewById(R.id.lv_ListView)).getAdapter().getCount() > 2
                && ((ViewPager) home.findViewById(R.id.avp_Banner)).getAdapter() != null
                && ((ViewGroup) home.findViewById(R.id.isgv_GridView)).getVisibility() == View.VISIBLE);
        // A short pause after the wait lets the filled sections lay out before callers read them.
        pass(100);
        return home;
    }

    /** Taps the banner page at that position, once it is the page shown. */
    public static void tapBanner(View home, int position) {
        ViewPager banner = home.findViewById(R.id.avp_Banner);
        // No smooth scroll, so the pager jumps straight to the page.
        banner.setCurrentItem(position, false);
        pass(100);
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page shown is the child whose left edge equals the pager's scroll offset. For
            // example, with 720-pixel pages, position 2 scrolls to 1440, and the child laid out at
            // left 1440 gets the click.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
    }

    /** Taps the shown text as a user would: the nearest view at or around it that takes clicks. */
    public static void tapText(View root, String label) {
        TextView tv = find(root, label);
        assertTrue("nothing shows " + label, tv != null);
        View v = tv;
        // Climbs from the text view through its parents until one has a click listener. Reaching a
        // parent that is not a View, the top of the window, fails the test.
        while (!v.hasOnClickListeners()) {
            assertTrue(label + " takes no tap", v.getParent() instanceof View);
            v = (View) v.getParent();
        }
        v.performClick();
        // A short pause lets the click's effects run before the caller checks them.
        pass(10);
    }

    private static TextView find(View v, String label) {
        // Invisible and gone views are skipped along with all their children, so only visible text
        // can match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled or spannable text still matches a plain
        // label.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        // The search is depth-first in child order, so if the label appears more than once, the
        // first match found is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), label);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static View tab(MainActivity main, Class<? extends Fragment> cls) {
        // The first fragment of that class gives its view; Fragment.getView is null when the
        // fragment has no view yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }
}
