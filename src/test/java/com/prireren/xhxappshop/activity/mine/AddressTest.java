/*
 * Robolectric tests for the address book screens, run against an in-process shop server that is
 * reset before each test. Each test opens AddressActivity or AddAddressActivity, drives them by
 * tapping and typing, and then checks both the screen text and the rows in the server's
 * "addresses" table. The add and edit screens are started for a result, so each test hands the
 * result back to the list by hand before expecting the list to reload. The private helpers read
 * the area-picker dialog, find list rows by their visible text, and fill in the add form.
 */
package com.prireren.xhxappshop.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.view.SelectAreaDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        // Resetting the database puts the seed rows back, so counts such as the single address
        // checked at the end of badPhoneOrPostcodeRefused hold for each test.
        server.db.reset();
        loginAs(PLAIN);
    }

    /**
     * Keeps the table's order and only the rows whose userId is "u1", so index 1 is the first
     * address added after the seeded one.
     */
    private List<Map<String, Object>> addresses() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : server.db.t("addresses")) {
            if ("u1".equals(a.get("userId"))) {
                l.add(a);
            }
        }
        return l;
    }

    private static String screen(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** Taps the area of that name in the open area picker, once the picker lists it. */
    private static void pick(String name) {
        // Walks every dialog shown so far and keeps the last SelectAreaDialog, which is the picker
        // for the level now being chosen.
        Dialog d = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            d = shown instanceof SelectAreaDialog ? shown : d;
        }
        ListView list = d.findViewById(R.id.llv_LoadView);
        // Each level's areas arrive after a request, so the row is polled for before tapping; the
        // position is then found again because the adapter may have changed.
        await(name + " offered", () -> position(list, name) >= 0);
        ListAdapter adapter = list.getAdapter();
        adapter.getView(position(list, name), null, list).findViewById(R.id.rl_Item).performClick();
    }

    /**
     * Builds every row afresh through getView and compares its tv_Area text exactly, skipping rows
     * that lack that view; it returns -1 when nothing matches.
     */
    private static int position(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.tv_Area) != null && name.equals(text(row, R.id.tv_Area))) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the address list that shows this text. */
    private static View row(Activity a, String shows) {
        // Only the children attached to the list are searched, so a row scrolled out of view is
        // not found and the lookup fails with the whole list's text.
        ViewGroup list = a.findViewById(R.id.llv_LoadView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(shows)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row showing " + shows + " in " + shown(list));
    }

    private static AddAddressActivity fill(AddressActivity list, String phone, String zip) {
        // The form is reached through the list's add button, so the add screen is started for a
        // result from this list.
        click(list, R.id.tv_AddBtn);
        AddAddressActivity add = follow(list, AddAddressActivity.class);
        type(add, R.id.et_Name, "王小明");
        type(add, R.id.et_Phone, phone);
        type(add, R.id.et_ZipCode, zip);
        type(add, R.id.et_Address, "石牌村8号");
        return add;
    }

    /** A new address is added with the five-level area picker and shows in the list. */
    @Test
    public void addAddressWithAreaPicker() {
        AddressActivity list = open(AddressActivity.class);
        await("listed", () -> screen(list).contains("朝阳路1号"));
        AddAddressActivity add = fill(list, "13912345678", "510630");
        click(add, R.id.tv_SaveBtn);                          // no area picked yet
        assertEquals(add.getString(R.string.hint_select_area), toast());
        click(add, R.id.ll_Area);
        pick("广东");
        pick("广州市");
        pick("天河区");
        pick("石牌街道");
        pick("石牌村");
        // The add screen shows the five picked names run together with no spaces.
        assertEquals("广东广州市天河区石牌街道石牌村", text(add.getWindow().getDecorView(), R.id.tv_Area));
        click(add, R.id.tv_SaveBtn);
        await("saved", add::isFinishing);
        // Index 1 is the address just saved, because the seed holds one address of this user ahead
        // of it.
        Map<String, Object> a = addresses().get(1);
        assertEquals("440106001001", a.get("villageId"));
        assertEquals("13912345678", a.get("phonenum"));
        // Robolectric does not deliver a finished screen's result by itself, so the list's
        // onActivityResult is fed the add screen's result code and data by hand.
        Intent sent = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(sent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The list shows the same levels separated by spaces, followed directly by the street
        // detail.
        await("new address listed", () -> screen(list).contains("广东 广州市 天河区 石牌街道 石牌村石牌村8号"));
    }

    /** An address is edited, made the default and deleted from the list. */
    @Test
    public void editSetDefaultAndDelete() {
        // Town and village are empty, so only three levels show on the edit screen; isdefault 2
        // marks it as not the default.
        Map<String, Object> second = Db.row("id", "a9", "userId", "u1", "name", "王小明", "phonenum", "13912345678",
                "postalcode", "510630", "provinceId", "440000", "province", "广东", "cityId", "440100", "city", "广州市",
                "zoneId", "440106", "zone", "天河区", "townId", "", "town", "", "villageId", "", "village", "",
                "detail", "天河路9号", "isdefault", 2L);
        server.db.t("addresses").add(second);
        AddressActivity list = open(AddressActivity.class);
        await("listed", () -> screen(list).contains("天河路9号"));

        row(list, "天河路9号").findViewById(R.id.ll_Edit).performClick();
        AddAddressActivity edit = follow(list, AddAddressActivity.class);
        assertEquals("广东广州市天河区", text(edit.getWindow().getDecorView(), R.id.tv_Area));
        type(edit, R.id.et_Address, "天河路10号");
        click(edit, R.id.tv_SaveBtn);
        await("edited", edit::isFinishing);
        // second is the very map added to the table, so the server's update is visible on it.
        assertEquals("天河路10号", second.get("detail"));
        Intent sent = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(sent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        await("edit listed", () -> screen(list).contains("天河路10号"));

        row(list, "天河路10号").findViewById(R.id.iv_IsDefault).performClick();
        // Setting a9 as default gives it isdefault 1 and turns the seeded a1 back to 2, so only
        // one address is the default.
        await("default set", () -> Db.i(second.get("isdefault")) == 1);
        assertEquals(2, Db.i(server.db.get("addresses", "a1").get("isdefault")));

        row(list, "朝阳路1号").findViewById(R.id.ll_Delete).performClick();
        // Deleting asks first, and the row goes only after the dialog's OK is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_OkBtn).performClick();
        await("deleted", () -> !screen(list).contains("朝阳路1号"));
        assertEquals(1, addresses().size());
    }

    /** Rule: an empty or malformed phone or postcode is refused before anything is sent. */
    @Test
    public void badPhoneOrPostcodeRefused() {
        AddressActivity list = open(AddressActivity.class);
        // The phone is typed anew for each case, so its starting value does not matter.
        AddAddressActivity add = fill(list, "", "510630");
        // Each case holds the phone, the postcode and the toast expected; "1391234567" has only
        // ten digits, and "51O630" has a letter O in place of a zero.
        String[][] cases = {{"", "510630", "请输入手机号"}, {"1391234567", "510630", "手机号格式不正确"},
                {"23912345678", "510630", "手机号格式不正确"}, {"13912345678", "", "请输入邮政编码"},
                {"13912345678", "51063", "邮政编码格式不正确"}, {"13912345678", "51O630", "邮政编码格式不正确"}};
        for (String[] c : cases) {
            type(add, R.id.et_Phone, c[0]);
            type(add, R.id.et_ZipCode, c[1]);
            click(add, R.id.tv_SaveBtn);
            // The assertion message names the phone and postcode pair, so a failing case can be
            // told apart.
            assertEquals(c[0] + " / " + c[1], c[2], toast());
        }
        pass(500);
        // After pass(500), the screen is still open and the user still has only the seeded
        // address, so none of the attempts was saved.
        assertTrue(!add.isFinishing() && addresses().size() == 1);
    }
}
