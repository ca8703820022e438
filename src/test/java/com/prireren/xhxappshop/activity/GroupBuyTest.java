/*
 * Drives the group-buy screens in Robolectric against a shared in-process shop server, checking
 * what each screen shows and then reading the orders and group rows it writes back. Each test
 * resets the server's tables and logs in as PLAIN first. Most tests open a group goods detail
 * through detail(), trigger a buy, confirm the dialogs that pop up, and call confirmation() before
 * inspecting lastOrder(). Open groups belonging to another user are seeded straight into the
 * grouponOrgans table through openGroupOf(), so that joining one can be tested.
 */
package com.prireren.xhxappshop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.config.StringConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.activity.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group-buy list and buying a group goods (start, join, alone, from the link). */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    /**
     * Assigned in setUp before every test; the helpers read from and seed into this server's
     * tables directly.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        // Wiping the tables keeps rows seeded or ordered by one test, such as extra groups or
        // orders, from leaking into the next one's lastOrder() or organ() lookups.
        server.db.reset();
        loginAs(PLAIN);
    }

    /** The group-buy list shows the server's group goods with their group price and opens the one tapped. */
    @Test
    public void groupListOpensTheGoodsTapped() {
        GroupGoodsListActivity list = open(GroupGoodsListActivity.class);
        View page = list.getWindow().getDecorView();
        // The list fills in only after the server answers, so both names are awaited before the
        // group price is checked.
        await("group goods listed", () -> shown(page).contains("赣南脐橙 5斤装") && shown(page).contains("纯棉短袖T恤"));
        assertTrue(shown(page).contains("￥28.0"));
        tapText(page, "赣南脐橙 5斤装");
        // The tapped row has to pass both the group goods id and the plain goods id to the detail
        // screen.
        GroupGoodsDetailActivity d = follow(list, GroupGoodsDetailActivity.class);
        assertEquals("gg1", d.getIntent().getStringExtra("groupId"));
        assertEquals("g3", d.getIntent().getStringExtra("goodsId"));
    }

    /** Starting a group for clothes builds a group and a group order with the colour and size picked. */
    @Test
    public void startGroupForClothes() {
        GroupGoodsDetailActivity a = detail("gg2", "g6");
        assertEquals("￥45.0", text(a.getWindow().getDecorView(), R.id.tv_group_price));
        // A single tap on group buy already creates u1's group, before any colour or size has been
        // picked, so the row can be asserted while the dialog is still open.
        click(a, R.id.llt_group_buy);
        Dialog clothes = dialogWith(R.id.gv_color);
        assertTrue(organ("u1") != null);
        tapText(clothes.getWindow().getDecorView(), "白色");
        tapText(clothes.getWindow().getDecorView(), "S");
        tap(clothes, R.id.tv_RightBtn);
        Intent confirm = confirmation(a);
        String organId = (String) organ("u1").get("id");
        // The id of the new group is handed to the confirmation screen, and the order stores it as
        // grouponNum.
        assertEquals(organId, confirm.getStringExtra(StringConfig.GroupBuyTypeKey));
        Map<String, Object> order = lastOrder();
        assertEquals(organId, order.get("grouponNum"));
        // The order line stores the colour in valueName and the size in keyName.
        assertEquals("白色", firstGoods(order).get("valueName"));
        assertEquals("S", firstGoods(order).get("keyName"));
    }

    /** Another user's open group is listed on the page; tapping it and joining orders into that group. */
    @Test
    public void joinAnOpenGroup() {
        // Seeds a group started by u2 so that the logged-in user has one to join.
        String organ = openGroupOf("u2", "gg1", "g3");
        GroupGoodsDetailActivity a = detail("gg1", "g3");
        View page = a.getWindow().getDecorView();
        await("open group listed", () -> page.findViewById(R.id.llt_group_info).getVisibility() == View.VISIBLE);
        // The group row is tapped by the name displayed on it; joining opens a dialog with a join
        // button, which is followed by the goods dialog and its confirm button.
        tapText(page, (String) user(MANAGER).get("realName"));
        tap(dialog(), R.id.btn_join);
        tap(dialog(), R.id.tv_RightBtn);
        assertEquals(organ, confirmation(a).getStringExtra(StringConfig.GroupBuyTypeKey));
        assertEquals(organ, lastOrder().get("grouponNum"));
    }

    /** The shared xnr://xhxapp link opens the group goods and joins the group it names. */
    @Test
    public void joinFromSharedLink() {
        String organ = openGroupOf("u2", "gg1", "g3");
        // The link carries only the group goods id and the group id, with no goods id, yet the
        // order still ends up with g3.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("xnr://xhxapp?groupGoodsForeignId=gg1&groupId=" + organ));
        // Built straight from the VIEW intent, as the system would launch it from a link, instead
        // of with a Bundle through open().
        GroupGoodsDetailActivity a = Robolectric.buildActivity(GroupGoodsDetailActivity.class, link).setup().get();
        await("goods shown", () -> "赣南脐橙 5斤装".equals(text(a.getWindow().getDecorView(), R.id.tv_GoodsName)));
        click(a, R.id.llt_group_buy);
        tap(dialog(), R.id.tv_RightBtn);
        confirmation(a);
        Map<String, Object> order = lastOrder();
        assertEquals(organ, order.get("grouponNum"));
        assertEquals("g3", firstGoods(order).get("goodsId"));
    }

    /** Buying alone orders the goods at the member price, outside any group, up to the group's most. */
    @Test
    public void buyAlone() {
        GroupGoodsDetailActivity a = detail("gg1", "g3");
        click(a, R.id.llt_buy_self);
        Dialog add = dialog();
        assertEquals("会员价: ￥45.0", text(add.getWindow().getDecorView(), R.id.tv_ActivityPrice));
        // The fifth tap on plus pushes past the cap, so the dialog toasts the highest amount and
        // the order ends up holding 5.
        for (int i = 0; i < 5; i++) {
            tap(add, R.id.tv_Add);
        }
        assertEquals("该商品最高购买数为5", toast());
        tap(add, R.id.tv_RightBtn);
        confirmation(a);
        Map<String, Object> order = lastOrder();
        assertEquals("", order.get("grouponNum"));
        assertEquals("g3", firstGoods(order).get("goodsId"));
        assertEquals(5, ((Number) firstGoods(order).get("num")).intValue());
        assertEquals(45.0, Db.d(firstGoods(order).get("price")), 0.001);       // the price quoted
    }

    /** Rule: clothes bought alone show the member price and its total; "−" keeps the amount at 1 or above;
     *  "+" leaves an empty amount empty. */
    @Test
    public void clothesAloneShowMemberPrice() {
        GroupGoodsDetailActivity a = detail("gg2", "g6");
        click(a, R.id.llt_buy_self);
        Dialog clothes = dialogWith(R.id.gv_color);
        View v = clothes.getWindow().getDecorView();
        assertEquals("会员价: ￥79.0", text(v, R.id.tv_ActivityPrice));
        assertEquals("79.0", text(v, R.id.tv_totalprice));
        // Minus leaves the amount at 1, so the total stays 1 × 79.0 = 79.0.
        tap(clothes, R.id.tv_Subtract);
        assertEquals("1", text(v, R.id.edt_Number));
        assertEquals("79.0", text(v, R.id.tv_totalprice));
        ((EditText) v.findViewById(R.id.edt_Number)).setText("");
        tap(clothes, R.id.tv_Add);
        assertEquals("", text(v, R.id.edt_Number));
    }

    /**
     * Opens the detail screen with groupId and goodsId extras, then waits until the goods name
     * matches the server's goods row, since the page loads asynchronously.
     */
    private GroupGoodsDetailActivity detail(String groupId, String goodsId) {
        Bundle b = new Bundle();
        b.putString("groupId", groupId);
        b.putString("goodsId", goodsId);
        GroupGoodsDetailActivity a = open(GroupGoodsDetailActivity.class, b);
        String name = (String) server.db.get("goods", goodsId).get("name");
        await("group goods shown", () -> name.equals(text(a.getWindow().getDecorView(), R.id.tv_GoodsName)));
        return a;
    }

    /** Waits for the order to be made and the confirmation screen opened, and returns what opened it. */
    private static Intent confirmation(GroupGoodsDetailActivity a) {
        // The detail screen finishes once the order is made; TypeID must be 2, and because a
        // missing extra reads as 0 it fails too.
        await("order confirmation opened", a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(StringConfig.TypeID, 0));
        return next;
    }

    /** A group that user started and paid for, still open for a day. */
    private String openGroupOf(String userId, String groupGoodsId, String goodsId) {
        // Sets the end time 86,400,000 ms, which is 24 h, from now, in the same text format as the
        // other date columns.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86_400_000L));
        String id = server.db.newId("org");
        // Members go in a mutable ArrayList rather than the fixed-size Arrays.asList view, so
        // members can later be appended to the row.
        server.db.t("grouponOrgans").add(Db.row("id", id, "grouponId", groupGoodsId, "goodsId", goodsId, "userId", userId,
                "status", 1L, "userAccount", 1L, "members", new ArrayList<>(Arrays.asList(userId)),
                "createDate", Db.now(), "endDate", end));
        return id;
    }

    /**
     * Returns the first group whose userId matches, or null if there is none; the caller asserts
     * non-null before reading its id.
     */
    private Map<String, Object> organ(String userId) {
        for (Map<String, Object> o : server.db.t("grouponOrgans")) {
            if (userId.equals(o.get("userId"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * Takes the newest row in the orders table, which throws if there are none, and asserts that
     * it belongs to u1.
     */
    private Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = server.db.t("orders");
        Map<String, Object> o = orders.get(orders.size() - 1);
        assertEquals("u1", o.get("userId"));
        return o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> firstGoods(Map<String, Object> order) {
        // Returns the first order line; this throws if the order has no lines.
        return ((List<Map<String, Object>>) order.get("lines")).get(0);
    }
}
