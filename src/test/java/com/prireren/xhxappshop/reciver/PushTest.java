/*
 * Simulates JPush custom messages by broadcasting the message-received intent with the app's
 * package as category. It then checks toasts, notifications in the shadow NotificationManager,
 * activities started on the application, and the red-packet button on MainActivity. The
 * content-type extra picks what happens: types 3, 2335 and 2333 each have an effect, and 2399 must
 * change nothing.
 */
package com.prireren.xhxappshop.reciver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.message.MessageListActivity;
import com.prireren.xhxappshop.activity.order.PushPayActivity;
import com.prireren.xhxappshop.config.WebConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        server().db.reset();
        loginAs(PLAIN);
        // The application is kept for sending broadcasts and for reading its shadow's queue of
        // started activities.
        app = RuntimeEnvironment.getApplication();
    }

    /** Pushed orders to pay for are announced, notified one by one and opened for paying. */
    @Test
    public void pushedPaymentOrdersOpenPayScreens() {
        // The message carries two order ids separated by a comma, so the test expects one toast
        // counting them, one notification each and one pay screen each.
        push("3", "o1,o2", null, null);
        assertEquals("收到2条代付订单", toast());
        List<Notification> shown = notifications();
        assertEquals(2, shown.size());
        assertEquals(PushPayActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        Set<String> paying = new HashSet<>();
        // Drains every activity started on the application; the set comparison ignores the order
        // in which the pay screens were started.
        for (Intent pay; (pay = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(PushPayActivity.class.getName(), pay.getComponent().getClassName());
            paying.add(pay.getStringExtra(WebConfig.OrderIdKey));
        }
        assertEquals(new HashSet<>(Arrays.asList("o1", "o2")), paying);
    }

    /** A coupon notice becomes a notification that opens the message centre on its coupon tab. */
    @Test
    public void couponNoticeNotificationOpensCouponTab() {
        // Here the message is the notice text, the title is expected as the notification title,
        // and the extras are an empty JSON object.
        push("2335", "红富士苹果限时特价", "优惠通知", "{}");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("优惠通知", shadowOf(shown.get(0)).getContentTitle().toString());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        // Building the activity from the notification's own intent and running setup shows which
        // page that intent selects; index 1 is expected to be the coupon tab.
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) list.findViewById(R.id.vp_ViewPager)).getCurrentItem());
    }

    /** A pushed red packet shows the grab button on the main screen. */
    @Test
    public void redPacketPushShowsGrabButton() {
        MainActivity main = open(MainActivity.class);
        // The extras JSON names the red packet rp9, which the test expects as the button's tag.
        push("2333", "", null, "{\"extraType\":\"redPacket\",\"redPacketId\":\"rp9\"}");
        assertTrue(main.findViewById(R.id.fl_redpacket).isShown());
        assertEquals("rp9", main.findViewById(R.id.fl_redpacket).getTag());
    }

    /** Rule: a push of a content type the app does not know changes nothing. */
    @Test
    public void unknownPushContentTypeIgnored() {
        // The message and extras are ones other types act on, so no effect here shows that the
        // unknown type alone decides the outcome.
        push("2399", "o1", "未知", "{\"extraType\":\"redPacket\",\"redPacketId\":\"rp9\"}");
        assertEquals(0, notifications().size());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(toast());
    }

    /** Sends a JPush custom message the way the push service does. */
    private void push(String contentType, String message, String title, String extras) {
        // Extras use the JPush key names, and the package name as category matches receivers that
        // filter on this app. Title and extras may be null strings.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.CONTENT_TYPE", contentType)
                .putExtra("cn.jpush.android.MESSAGE", message)
                .putExtra("cn.jpush.android.TITLE", title)
                .putExtra("cn.jpush.android.EXTRA", extras);
        app.sendBroadcast(intent);
        await("push handled", () -> true);
    }

    private List<Notification> notifications() {
        // Every notification posted so far, read from the shadow of the system
        // NotificationManager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
