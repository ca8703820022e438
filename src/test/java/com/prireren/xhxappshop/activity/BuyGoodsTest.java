package com.prireren.xhxappshop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.config.StringConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static com.prireren.xhxappshop.activity.GoodsDetailsTest.goods;
import static com.prireren.xhxappshop.activity.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding to the cart and buying from the goods page, and the clothes rule for colour and size. */
@RunWith(RobolectricTestRunner.class)
public class BuyGoodsTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
        loginAs(PLAIN);
    }

    /** Two of a plain goods go into the cart on the server; the offer to see the cart opens it. */
    @Test
    public void addPlainGoodsToCart() {
        GoodsDetailsActivity a = goods("g1");
        click(a, R.id.tv_AddShopCar);
        Dialog add = dialog();
        tap(add, R.id.tv_Add);
        assertEquals("59.8", text(add.getWindow().getDecorView(), R.id.tv_totalprice));
        tap(add, R.id.tv_RightBtn);
        await("cart line", () -> cartLines("g1").size() == 1);
        assertEquals(2, ((Number) cartLines("g1").get(0).get("quantity")).intValue());
        tap(dialogWith(R.id.tv_OkBtn), R.id.tv_OkBtn);
        follow(a, ShopCarActivity.class);
    }

    /** Clothes go into the cart with the colour and size picked in their dialog. */
    @Test
    public void addClothesWithColourAndSize() {
        GoodsDetailsActivity a = goods("g6");
        click(a, R.id.tv_AddShopCar);
        Dialog clothes = dialog();
        tapText(clothes.getWindow().getDecorView(), "蓝色");
        tapText(clothes.getWindow().getDecorView(), "L");
        tap(clothes, R.id.tv_RightBtn);
        await("cart line", () -> cartLines("g6").size() == 1);
        Map<String, Object> line = cartLines("g6").get(0);
        assertEquals("蓝色", line.get("valuename"));
        assertEquals("L", line.get("keyname"));
    }

    /** Rule: in the clothes dialog the total follows the amount, which "−" keeps at the goods' minimum. */
    @Test
    public void clothesAmountKeptAtMinimum() {
        server().db.get("goods", "g6").put("minQuantity", 2);
        GoodsDetailsActivity a = goods("g6");
        click(a, R.id.tv_AddShopCar);
        Dialog clothes = dialog();
        View v = clothes.getWindow().getDecorView();
        tap(clothes, R.id.tv_Add);
        tap(clothes, R.id.tv_Subtract);
        assertEquals("2", text(v, R.id.edt_Number));
        assertEquals("158.0", text(v, R.id.tv_totalprice));
        assertNull(toast());
        tap(clothes, R.id.tv_Subtract);
        assertEquals("该商品最低购买数为2", toast());
        assertEquals("2", text(v, R.id.edt_Number));
        ((EditText) v.findViewById(R.id.edt_Number)).setText("");
        tap(clothes, R.id.tv_Add);
        assertEquals("", text(v, R.id.edt_Number));
    }

    /** Rule: clothes are refused for the cart until both a colour and a size are picked. */
    @Test
    public void clothesNeedColourAndSize() {
        GoodsDetailsActivity a = goods("g6");
        click(a, R.id.tv_AddShopCar);
        Dialog clothes = dialog();
        tap(clothes, R.id.tv_RightBtn);
        assertEquals(a.getString(R.string.choose_color), toast());
        tapText(clothes.getWindow().getDecorView(), "红色");
        tap(clothes, R.id.tv_RightBtn);
        assertEquals(a.getString(R.string.choose_size), toast());
        pass(500);
        assertTrue(cartLines("g6").isEmpty());
    }

    /** "buy now" makes a new order for the goods and opens order confirmation with it. */
    @Test
    public void buyNowOpensOrderConfirmation() {
        int before = server.db.t("orders").size();
        GoodsDetailsActivity a = goods("g2");
        click(a, R.id.tv_Buy);
        tap(dialog(), R.id.tv_RightBtn);
        await("order made and confirmation opened", () -> a.isFinishing());
        assertEquals(before + 1, server.db.t("orders").size());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(StringConfig.TypeID, 0));
        assertTrue(next.getStringExtra(StringConfig.OrderInfoJson).contains("砀山酥梨 3斤装"));
    }

    private List<Map<String, Object>> cartLines(String goodsId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : server.db.t("cart")) {
            if ("u1".equals(c.get("userId")) && goodsId.equals(c.get("goodsId"))) {
                l.add(c);
            }
        }
        return l;
    }
}
