/*
 * Robolectric tests for the order screens: the order list by status, search, deletion, details
 * with costs, receipt, refunds, returns, reviews, logistics and sharing a group order. Each test
 * starts from a reset server and then opens a screen either directly with a Bundle or from the
 * main screen's Mine tab. It drives the UI through the OrderViews helpers and the shared TestShop
 * helpers. After each tap that sends a request, settle waits until OkHttp has no running or queued
 * calls and the main looper is idle. Only then are the screen text and the server's tables
 * compared. Screens started for a result are opened with forResult, and their result is handed
 * back with giveBack.
 */
package com.prireren.xhxappshop.activity.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.SearchOrderActivity;
import com.prireren.xhxappshop.adapter.FragmentAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.activity.order.OrderViews.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My orders, delete, details, receipt, refund, returns, reviews, logistics, sharing a group order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
        loginAs(PLAIN);
    }

    /** The Mine tab's "awaiting payment" shortcut opens that tab with only unpaid orders; search finds by goods,
     *  also by a pull before the first tap. */
    @Test
    public void ordersByStatusAndSearch() throws Exception {
        // Tab 2 is the awaiting-payment tab, as waitPayTab asserts before returning.
        MineOrderActivity orders = waitPayTab();
        View tab = tab(orders, 2);
        assertTrue(shown(tab).contains("红富士苹果"));
        assertFalse(shown(tab).contains("东北大米"));            // o3 awaits receipt

        click(orders, R.id.iv_order_search);
        SearchOrderActivity search = follow(orders, SearchOrderActivity.class);
        type(search, R.id.et_Search, "大米");
        SwipeRefreshLayout refresh = search.findViewById(R.id.srl_Refresh);
        refresh.setRefreshing(true);                             // what a pull does before it calls the listener
        // SwipeRefreshLayout keeps its refresh listener in a private field, so it is read by
        // reflection and called directly, as a real pull would do; this breaks if the library
        // renames the field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The search request must finish and its answer be handled before the results or the
        // refreshing flag can be checked.
        settle();
        assertTrue(shown(root(search)).contains("东北大米"));
        // The answer must clear the spinner that was switched on by hand above.
        assertFalse(refresh.isRefreshing());

        // A second search, by the button this time, must replace the rice result with the
        // toothpaste order and not add to it.
        type(search, R.id.et_Search, "牙膏");
        click(search, R.id.tv_SearchBtn);
        settle();
        assertTrue(shown(root(search)).contains("薄荷牙膏"));
        assertFalse(shown(root(search)).contains("红富士苹果"));
    }

    /** Deleting an unpaid order removes it on the server and from the list. */
    @Test
    public void deleteOrder() {
        MineOrderActivity orders = waitPayTab();
        // rowOf searches only the rows of this tab's own list, so a row with the same goods name
        // on another tab cannot be tapped.
        tap(rowOf(tab(orders, 2).findViewById(R.id.llv_LoadView), "红富士苹果"), R.id.tv_delete_order);
        settle();
        // The order row itself is gone from the server, not just hidden from the list.
        assertNull(server.db.get("orders", "o1"));
        assertEquals("订单删除成功", toast());
        assertFalse(shown(tab(orders, 2)).contains("红富士苹果"));
    }

    /** Order details show the address, state, amount paid and the cost details. */
    @Test
    public void orderDetailsWithCosts() {
        Map<String, Object> o2 = server.db.get("orders", "o2");
        // The discounts are set on the server row before the details screen loads, so the screen
        // reads them from the answer.
        o2.put("coupon", 5.0);
        o2.put("redpacket", 3.0);
        OrderDetailsActivity details = details("o2");
        assertEquals("张小花", own(details, R.id.tv_Name));
        assertEquals("待发货", own(details, R.id.tv_State));
        assertEquals("￥68.0", own(details, R.id.tv_Price));
        assertEquals("优惠券：-￥5.0", own(details, R.id.tv_coupons_info));
        assertEquals("红包抵扣：-￥3.0", own(details, R.id.tv_redpacket_info));
        // The credit line is hidden for this order; isShown also fails if a parent view is hidden.
        assertFalse(details.findViewById(R.id.tv_credit_info).isShown());
        assertTrue(shown(root(details)).contains("薰衣草洗衣液"));
    }

    /** Confirming receipt (after a cancelled first try) completes the order. */
    @Test
    public void confirmReceipt() {
        OrderDetailsActivity details = details("o3");
        assertEquals("确认收货", own(details, R.id.tv_GreedBtn));
        click(details, R.id.tv_GreedBtn);
        tap(dialog().findViewById(R.id.tv_CancelBtn));
        // Cancelling the confirmation leaves the order at status 2, and only the OK tap below
        // moves it to 3, shown as 已完成.
        assertEquals(2, Db.i(server.db.get("orders", "o3").get("orderStatus")));
        click(details, R.id.tv_GreedBtn);
        tap(dialog().findViewById(R.id.tv_OkBtn));
        settle();
        assertEquals(3, Db.i(server.db.get("orders", "o3").get("orderStatus")));
        assertEquals("已完成", own(details, R.id.tv_State));
    }

    /** A refund needs a reason ("other" needs a note), is confirmed, and is recorded on the server. */
    @Test
    public void applyForRefund() {
        OrderDetailsActivity details = details("o2");
        tap(row(root(details), "薰衣草洗衣液"), R.id.tv_AppRefundBtn);
        // Choosing the fifth reason with no note is refused with the reason_for_return toast, and
        // the dialog stays open for a second choice.
        tap(dialog().findViewById(R.id.rb_Fifth));
        tap(dialog().findViewById(R.id.tv_OkBtn));
        assertEquals(details.getString(R.string.reason_for_return), toast());
        tap(dialog().findViewById(R.id.rb_Second));
        tap(dialog().findViewById(R.id.tv_OkBtn));
        // A valid reason opens a second, confirming dialog; the request is sent only after its OK.
        assertEquals("确定申请退款吗？", text(dialog().getWindow().getDecorView(), R.id.tv_Content));
        tap(dialog().findViewById(R.id.tv_OkBtn));
        settle();

        // The newest row of the returns table is the one this refund created.
        Map<String, Object> ret = server.db.t("returns").get(server.db.t("returns").size() - 1);
        assertEquals("ogs2", ret.get("orderGoodsId"));
        assertEquals("商品质量问题", ret.get("description"));
        // Status 5 on the order shows as 已退款, and the goods row's button turns into 已申请退款.
        assertEquals(5, Db.i(server.db.get("orders", "o2").get("orderStatus")));
        assertEquals("已退款", own(details, R.id.tv_State));
        assertEquals("已申请退款", text(row(root(details), "薰衣草洗衣液"), R.id.tv_AppRefundBtn));
    }

    /** Returns list; for an agreed return the courier and waybill are entered (not blank) and sent. */
    @Test
    public void trackReturnAndSendGoodsBack() {
        Bundle b = new Bundle();
        // Type 1 makes OrderManageActivity list returns; type 2 lists reviews.
        b.putInt(StringConfig.TypeKey, 1);
        OrderManageActivity returns = open(OrderManageActivity.class, b);
        settle();
        assertTrue(shown(root(returns)).contains("已申请退款"));
        // Only the return the seller agreed to offers the button for entering the courier and
        // waybill.
        View agreed = row(root(returns), "商家同意退款");
        tap(agreed, R.id.tv_AddRefundBtn);
        AddRefundActivity send = forResult(returns, AddRefundActivity.class);
        // Saving with both fields empty is refused, and nothing is sent.
        click(send, R.id.tv_SaveBtn);
        assertEquals("请将信息填写完整", toast());
        type(send, R.id.et_Company, "顺丰速运");
        type(send, R.id.et_Number, "SF2000000002");
        click(send, R.id.tv_SaveBtn);
        settle();
        Map<String, Object> ret2 = server.db.get("returns", "ret2");
        // Sending the waybill moves ret2 to status 3, which the list shows after reloading as
        // 等待退款或货物退回.
        assertEquals(3, Db.i(ret2.get("status")));
        assertEquals("SF2000000002", ret2.get("waybillNumber"));
        // The list reloads only once it gets the result, so the finished screen's result is handed
        // back first.
        giveBack(returns, send);
        settle();
        assertTrue(shown(root(returns)).contains("等待退款或货物退回"));
    }

    /** A completed order's goods is reviewed (a score is required) and the review is listed. */
    @Test
    public void writeAndListReviews() {
        OrderDetailsActivity details = details("o4");
        tap(row(root(details), "薄荷牙膏"), R.id.tv_CommentBtn);
        SendCommentActivity write = follow(details, SendCommentActivity.class);
        type(write, R.id.et_Content, "清凉好用");
        click(write, R.id.tv_SendBtn);
        // The text alone is not enough; a rating is required before anything is sent.
        assertEquals("请选择评分", toast());
        ((RatingBar) write.findViewById(R.id.rb_Score)).setRating(4);
        click(write, R.id.tv_SendBtn);
        settle();
        assertTrue(write.isFinishing());
        Map<String, Object> review = server.db.t("appraises").get(server.db.t("appraises").size() - 1);
        assertEquals("o4", review.get("orderId"));
        assertEquals("g9", review.get("goodsId"));
        // The four stars set above arrive at the server as score 8.
        assertEquals(8, Db.i(review.get("score")));

        Bundle b = new Bundle();
        b.putInt(StringConfig.TypeKey, 2);
        OrderManageActivity mine = open(OrderManageActivity.class, b);
        settle();
        // The review shows in the review list, opened with type 2.
        assertTrue(shown(root(mine)).contains("我的评论:  清凉好用"));
    }

    /** A shipped goods line shows its logistics: courier and waybill. */
    @Test
    public void returnLogistics() {
        OrderDetailsActivity details = details("o3");
        tap(row(root(details), "东北大米"), R.id.tv_see_logistics);
        LogisticsActivity logistics = follow(details, LogisticsActivity.class);
        String screen = shown(root(logistics));
        assertTrue(screen, screen.contains("顺丰速运") && screen.contains("SF1000000001"));
    }

    /** A group order in progress shows its members once each and is shared: the link names group and goods. */
    @Test
    public void shareGroupOrder() {
        // A group with two members, u1 and u2, is added for groupon goods gg1; the grid below must
        // show each of them once, so it counts 2.
        server.db.t("grouponOrgans").add(Db.row("id", "org9", "grouponId", "gg1", "goodsId", "g3", "userId", "u1",
                "status", 1, "userAccount", 2, "members", new ArrayList<Object>(Arrays.asList("u1", "u2")),
                "createDate", Db.now(), "endDate", "2030-12-31 23:59:59"));
        // The order points at that group through grouponNum org9 and grouponGoodsId gg1, which the
        // share link must carry.
        server.db.t("orders").add(Db.row("id", "o99", "userId", "u1", "sellerId", "s1", "addressId", "a1",
                "createDate", Db.now(), "orderStatus", 4, "totalAmount", 38.0, "postage", 10.0, "isGroupon", 1,
                "grouponStatus", 1, "grouponNum", "org9", "grouponGoodsId", "gg1", "userAccount", 3,
                "lines", new ArrayList<Object>(Arrays.asList(Db.row("id", "og99", "goodsId", "g3", "num", 1,
                        "price", 28.0, "refundStatus", 1, "isShipments", 2, "mallReturnInformation", new ArrayList<>())))));
        OrderDetailsActivity details = details("o99");
        assertTrue(details.findViewById(R.id.llt_group_user_info).isShown());
        assertEquals(2, ((GridView) details.findViewById(R.id.gv_group_user)).getAdapter().getCount());
        click(details, R.id.tv_share);
        // The copy-link choice of the share dialog puts the link on the clipboard and shows the
        // 复制完成 toast.
        tap(dialog().findViewById(R.id.ll_Line));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link's groupId is the group's id and its groupGoodsForeignId is the groupon goods id
        // taken from the order.
        assertEquals("http://share.example:9885/share.html?groupId=org9&groupGoodsForeignId=gg1", clip.getText().toString());
        assertEquals("复制完成", toast());
    }

    /**
     * Opens the details of one order by id and waits for its answer before returning.
     */
    private OrderDetailsActivity details(String orderId) {
        Bundle b = new Bundle();
        b.putString(WebConfig.OrderIdKey, orderId);
        OrderDetailsActivity details = open(OrderDetailsActivity.class, b);
        settle();
        return details;
    }

    /** From the Mine tab, the "awaiting payment" shortcut. */
    private MineOrderActivity waitPayTab() {
        MainActivity main = open(MainActivity.class);
        settle();
        click(main, R.id.ibv_Mine);
        settle();
        tap(row(main.findViewById(R.id.isgv_OrderGV), "待付款"), R.id.ll_Item);
        MineOrderActivity orders = follow(main, MineOrderActivity.class);
        settle();
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.vp_ViewPager)).getCurrentItem());
        return orders;
    }

    /**
     * Reads the fragment for a page straight from the pager's adapter and returns its view, whose
     * text the tests search.
     */
    private static View tab(MineOrderActivity orders, int index) {
        ViewPager pager = orders.findViewById(R.id.vp_ViewPager);
        return ((FragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }
}
