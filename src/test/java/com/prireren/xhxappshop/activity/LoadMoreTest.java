package com.prireren.xhxappshop.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.liaisonman.ConsumerIncomeDetailsActivity;
import com.prireren.xhxappshop.activity.liaisonman.MineVipActivity;
import com.prireren.xhxappshop.activity.mine.MineCollectActivity;
import com.prireren.xhxappshop.activity.mine.MineIntegralActivity;
import com.prireren.xhxappshop.activity.order.MineOrderActivity;
import com.prireren.xhxappshop.activity.order.OrderManageActivity;
import com.prireren.xhxappshop.adapter.FragmentAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.activity.Taps.tapText;
import static org.junit.Assert.assertEquals;

/** Rule of every paged list: "load more" asks for the next page of the same list and adds it once. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreTest {
    private static final String MORE = "点击或上拉加载更多";
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
        loginAs(PLAIN);
    }

    /** My orders: 13 orders are 13 rows, the second page once. */
    @Test
    public void ordersSecondPageOnce() {
        copies("orders", "o2", 6);
        MineOrderActivity orders = open(MineOrderActivity.class);
        ViewPager pager = orders.findViewById(R.id.vp_ViewPager);
        ListView all = ((FragmentAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.llv_LoadView);
        assertEquals(13, more(all));
    }

    /** The returns list adds its second page. */
    @Test
    public void returnsSecondPageAdded() {
        copies("returns", "ret1", 10);
        Bundle b = new Bundle();
        b.putInt(StringConfig.TypeKey, 1);
        OrderManageActivity returns = open(OrderManageActivity.class, b);
        assertEquals(12, more(returns.findViewById(R.id.llv_LoadView)));
    }

    /** The open groups past ten are added below the first ten. */
    @Test
    public void openGroupsSecondPageAdded() {
        for (int i = 0; i < 12; i++) {
            server.db.t("grouponOrgans").add(Db.row("id", "org" + (50 + i), "grouponId", "gg1", "goodsId", "g3",
                    "userId", i % 2 == 0 ? "u2" : "u3", "status", 1L, "userAccount", 1L,
                    "members", new ArrayList<>(Arrays.asList(i % 2 == 0 ? "u2" : "u3")),
                    "createDate", Db.now(), "endDate", "2030-12-31 23:59:59"));
        }
        Bundle b = new Bundle();
        b.putString("groupId", "gg1");
        b.putString("goodsId", "g3");
        GroupGoodsDetailActivity a = open(GroupGoodsDetailActivity.class, b);
        click(a, R.id.tv_group_more);
        Dialog groups = Taps.dialogWith(R.id.llv_group_user);
        assertEquals(12, more(groups.findViewById(R.id.llv_group_user)));
    }

    /** After a search, the next page holds more of the members found, not of all members. */
    @Test
    public void memberSearchKeptOnNextPage() {
        String[] names = {"王一", "王二", "王三", "王四", "王六", "王七", "王八", "王九", "王十", "王甲", "王乙", "王丙"};
        for (int i = 0; i < names.length; i++) {
            server.db.t("users").add(Db.row("id", "uw" + i, "mobile", "1390000100" + i, "realName", names[i],
                    "refMobile", MANAGER, "createDate", Db.now()));
        }
        loginAs(MANAGER);
        MineVipActivity vip = open(MineVipActivity.class);
        type(vip, R.id.et_Search, "王");
        click(vip, R.id.tv_SearchBtn);
        ListView list = vip.findViewById(R.id.llv_LoadView);
        assertEquals(13, more(list));                                // 王五 and the twelve, not 张小花
    }

    /** The points records add their second page. */
    @Test
    public void pointsSecondPageAdded() {
        copies("creditDetails", "cd1", 10);
        MineIntegralActivity points = open(MineIntegralActivity.class);
        assertEquals(12, more(points.findViewById(R.id.llv_LoadView)));
    }

    /** The collected goods add their second page. */
    @Test
    public void collectedGoodsSecondPageAdded() {
        for (int i = 1; i <= 12; i++) {
            server.db.t("collectGoods").add(Db.row("id", "cg" + i, "userId", "u1", "goodsId", "g" + i, "createDate", Db.now()));
        }
        MineCollectActivity c = open(MineCollectActivity.class);
        StaggeredGridView grid = c.findViewById(R.id.sdv_GridView);
        ViewGroup items = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        await("first page", () -> items.getChildCount() == 10);
        tapText(grid, MORE);
        await("second page", () -> items.getChildCount() == 12);
    }

    /** A month's commission records add their second page. */
    @Test
    public void incomeSecondPageAdded() {
        copies("commRecords", "cr1", 11);
        loginAs(MANAGER);
        Bundle b = new Bundle();
        b.putString(WebConfig.CurrentMonthKey, "2025-11");
        ConsumerIncomeDetailsActivity details = open(ConsumerIncomeDetailsActivity.class, b);
        assertEquals(12, more(details.findViewById(R.id.llv_LoadView)));
    }

    /** n copies of the row under new ids (the same owner and contents). */
    private void copies(String table, String id, int n) {
        for (int i = 0; i < n; i++) {
            Map<String, Object> row = new HashMap<>(server.db.get(table, id));
            row.put("id", id + "x" + i);
            server.db.t(table).add(row);
        }
    }

    /** Taps the list's "load more" once the first page is in, and gives the rows once the second is in. */
    private static int more(ListView list) {
        await("a full first page", () -> rows(list) == 10);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        tapText(footer, MORE);
        await("the second page", () -> rows(list) > 10);
        return rows(list);
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
