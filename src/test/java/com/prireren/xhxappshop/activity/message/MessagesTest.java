/*
 * Exercises the message centre, the customer-service queue and the chat screen as the logged-in
 * PLAIN user. Server state is read from the userNews, userPreferNews and serviceQueue tables.
 * Pushes are simulated by broadcasting the JPush MESSAGE_RECEIVED intent, and the chat opens by
 * resolving the rong: intent that the service screen starts. The private helpers find a fragment's
 * list, a row by its title, the showing queue ConfirmDialog and the first view of a class in a
 * view tree.
 */
package com.prireren.xhxappshop.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.view.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
        // Every test runs logged in as PLAIN, so the message lists and the queue entry belong to
        // that user.
        loginAs(PLAIN);
    }

    /** An unread system message is marked read when tapped; a coupon message opens its goods. */
    @Test
    public void messageCentreMarksReadAndCouponOpensGoods() {
        MessageListActivity a = open(MessageListActivity.class);
        // Fragment 0 holds the system messages and fragment 1 the coupon messages, in the order
        // getFragments returns them.
        ListView system = list(a, 0);
        await("system messages", () -> shown(system).contains("欢迎加入"));
        View welcome = row(system, "欢迎加入");
        // Before it is opened, an unread row shows the "look" title text in place of its content.
        assertEquals(a.getString(R.string.title_look), text(welcome, R.id.tv_Content));

        welcome.findViewById(R.id.rl_Item).performClick();
        // The row is looked up again inside the wait, so a child view rebound after the content
        // loads is still found.
        await("content shown", () -> shown(row(system, "欢迎加入")).contains("欢迎注册成为会员"));
        // By the time the content shows, message m1 is marked read on the server; Db.i reads the
        // stored flag as an int.
        assertEquals(1, Db.i(server.db.get("userNews", "m1").get("isRead")));

        ListView coupons = list(a, 1);
        await("coupon messages", () -> shown(coupons).contains("苹果特惠"));
        row(coupons, "苹果特惠").findViewById(R.id.rl_Item).performClick();
        // Once coupon m4 is marked read, the goods intent can be read without a further wait; it
        // must carry the coupon's goods id g1.
        await("coupon read", () -> Db.i(server.db.get("userPreferNews", "m4").get("isRead")) == 1);
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1", goods.getStringExtra("goodsId"));
    }

    /** The hotline is dialled; with the agent busy the user queues and a push tells when one is free. */
    @Test
    public void customerServiceQueuesUntilPushSaysAgentFree() {
        // Seeds another user waiting for agent kf1, so the agent is busy and PLAIN's request
        // queues behind it.
        server.db.t("serviceQueue").add(Db.row("id", "sq0", "userId", "u3", "agentId", "kf1", "createDate", Db.now()));
        ContactServiceActivity a = open(ContactServiceActivity.class);
        click(a, R.id.tv_help_phone);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The hotline tap starts a dial intent whose data is the hotline number as a tel: URI.
        assertEquals("tel:10000000001", dial.getDataString());

        click(a, R.id.tv_OnlineBtn);
        await("queued", () -> queueDialog() != null);
        Dialog queue = queueDialog();
        assertTrue(dialogText(queue).contains("排队"));
        // The online request adds PLAIN's own queue row, giving two rows with the seeded one.
        assertEquals(2, server.db.t("serviceQueue").size());

        // Content type "1" puts the message text into the queue dialog. Type "2" carries the free
        // agent as JSON in the extras, which closes the dialog and starts the chat.
        push("1", "您前面还有0人在排队", null);
        assertEquals("您前面还有0人在排队", dialogText(queue));
        push("2", "", "{\"userId\":\"kf1\",\"nickname\":\"客服小美\"}");
        assertFalse(queue.isShowing());
        Intent chat = shadowOf(a).getNextStartedActivity();
        // The chat is started through a rong: URI whose targetId query parameter is the agent id
        // from the push extras.
        assertEquals("rong", chat.getData().getScheme());
        assertEquals("kf1", chat.getData().getQueryParameter("targetId"));
    }

    /** A free agent opens the chat through the rong:// link; a typed message is listed. */
    @Test
    public void chatOpensThroughRongLinkAndListsMessages() {
        // With no queue rows seeded the agent is free, so the online tap goes straight to the
        // chat.
        ContactServiceActivity a = open(ContactServiceActivity.class);
        click(a, R.id.tv_OnlineBtn);
        await("chat started", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        // Resolving the rong: intent through the package manager checks that the manifest's intent
        // filter sends the link the service screen builds to ConversationActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);

        // setup() runs create, start and resume with the chat intent, so the conversation screen
        // reads the same URI.
        ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // The chat token is fetched asynchronously; the nickname check runs only after it has been
        // stored.
        await("chat token fetched", () -> !BaseApplication.rongIMToken.isEmpty());
        assertTrue(shown(c.getWindow().getDecorView()).contains("客服小美"));
        // The input box and send button are taken as the first EditText and the first Button found
        // depth-first in the conversation fragment's view.
        View chatView = c.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        first(chatView, EditText.class).setText("你好，我想问运费");
        first(chatView, Button.class).performClick();
        await("message listed", () -> shown(chatView).contains("你好，我想问运费"));
    }

    /** Sends a JPush custom message the way the push service does. */
    private static void push(String contentType, String message, String extras) {
        // The action, the category set to the app's package, and the CONTENT_TYPE, MESSAGE and
        // EXTRA keys follow the JPush custom-message broadcast, so the app's receiver handles it
        // as a real push.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.CONTENT_TYPE", contentType)
                .putExtra("cn.jpush.android.MESSAGE", message)
                .putExtra("cn.jpush.android.EXTRA", extras);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        await("push handled", () -> true);
    }

    private static Dialog queueDialog() {
        // Only a ConfirmDialog that is still showing counts, so dialogs closed earlier are
        // ignored. Null means none is up yet, which the queued wait relies on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static String dialogText(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_Content)).getText().toString();
    }

    /**
     * Assumes each fragment's view holds an llv_LoadView list. A page index past the fragment
     * count throws.
     */
    private static ListView list(FragmentActivity a, int page) {
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        return (ListView) fragments.get(page).getView().findViewById(R.id.llv_LoadView);
    }

    /**
     * Only laid-out children are searched. With no match, the error includes everything the list
     * shows.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v.findViewById(R.id.tv_Title) != null && title.equals(text(v, R.id.tv_Title))) {
                return v;
            }
        }
        throw new AssertionError("no row " + title + " in " + shown(list));
    }

    /**
     * The view itself is checked before its children, and children are searched in order. The
     * first match wins, and null is returned when the tree has none.
     */
    private static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
