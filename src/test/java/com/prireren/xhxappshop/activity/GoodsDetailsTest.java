package com.prireren.xhxappshop.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.config.WebConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.activity.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The goods page: its goods and shop, favourites, reviews and sharing, and the price rule it shows. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
        loginAs(PLAIN);
    }

    static GoodsDetailsActivity goods(String id) {
        Bundle b = new Bundle();
        b.putString("goodsId", id);
        GoodsDetailsActivity a = open(GoodsDetailsActivity.class, b);
        String name = (String) server().db.get("goods", id).get("name");
        await("goods " + id + " shown", () -> name.equals(text(a.getWindow().getDecorView(), R.id.tv_GoodsName)));
        return a;
    }

    /** The goods page shows the server's goods, its activity price and its shop, and leads to the shop. */
    @Test
    public void goodsPageShowsGoodsAndLeadsToItsShop() {
        GoodsDetailsActivity a = goods("g1");
        View page = a.getWindow().getDecorView();
        assertEquals("活动价: ￥29.9", text(page, R.id.tv_ActivityPrice));
        assertEquals("原价: ￥49.9", text(page, R.id.tv_OldPrice));
        assertEquals("鲜果园旗舰店", text(page, R.id.tv_ShopName));
        assertTrue(shown(page).contains("新鲜|脆甜"));
        click(a, R.id.tv_GotoShopBtn);
        ShopDetailsActivity shop = follow(a, ShopDetailsActivity.class);
        assertEquals("s1", shop.getIntent().getStringExtra(WebConfig.SellerIdKey));
    }

    /** Rule: a current price of 0 means no activity, so the member (original) price is shown. */
    @Test
    public void zeroCurrentPriceShowsOriginalPrice() {
        GoodsDetailsActivity a = goods("g2");
        View page = a.getWindow().getDecorView();
        assertEquals("会员价: ￥25.0", text(page, R.id.tv_Price));
        assertEquals(View.GONE, page.findViewById(R.id.rl_ActivityLayout).getVisibility());
        click(a, R.id.tv_AddShopCar);
        assertEquals("会员价: ￥25.0", text(dialog().getWindow().getDecorView(), R.id.tv_ActivityPrice));
    }

    /** Collecting the goods stores it on the server; a second tap uncollects it. */
    @Test
    public void collectAndUncollectGoods() {
        GoodsDetailsActivity a = goods("g1");
        click(a, R.id.ll_Collect);
        await("collected", () -> "添加成功".equals(toast()));
        assertTrue(collected("u1", "g1"));
        click(a, R.id.ll_Collect);
        await("uncollected", () -> "取消成功".equals(toast()));
        assertFalse(collected("u1", "g1"));
    }

    /** "see more" opens the goods' reviews, filled from the server. */
    @Test
    public void reviewsOfTheGoods() {
        GoodsDetailsActivity a = goods("g2");
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_Comment).endsWith("(1)"));
        click(a, R.id.tv_SeeMore);
        GoodsCommentActivity c = follow(a, GoodsCommentActivity.class);
        await("review shown", () -> shown(c.getWindow().getDecorView()).contains("很甜,水分足,下次还买。"));
    }

    /** Sharing to WeChat hands JShare the goods as a web page; "copy link" copies the link. */
    @Test
    public void shareGoods() {
        GoodsDetailsActivity a = goods("g1");
        ShadowLog.clear();
        click(a, R.id.iv_Share);
        Dialog share = dialog();
        tap(share, R.id.ll_WX);
        assertFalse(share.isShowing());
        assertTrue(ShadowLog.getLogsForTag("JShare").stream()
                .anyMatch(l -> l.msg.equals("share Wechat " + WebConfig.DownloadAppName + " ok")));
        click(a, R.id.iv_Share);
        tap(dialog(), R.id.ll_Line);
        assertEquals("复制完成", toast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(WebConfig.DownloadAppName, cm.getText().toString());
    }

    private boolean collected(String user, String goods) {
        for (Map<String, Object> c : server.db.t("collectGoods")) {
            if (user.equals(c.get("userId")) && goods.equals(c.get("goodsId"))) {
                return true;
            }
        }
        return false;
    }
}
