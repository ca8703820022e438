/*
 * Receives JPush broadcasts, logs each one, and acts only on custom messages, whose content type
 * picks the action. A list of order ids raises a notification and opens PushPayActivity for each
 * order. Types 0 to 2 become UpdateServiceEvent posts on the io.rong EventBus, while a red packet
 * extra becomes a RedPacketEvent on the greenrobot EventBus. Two further types are handed to
 * NotificationUtils. printBundle turns the extras into log text before dispatch, and
 * processMessage builds the per-order notification.
 */
package com.prireren.xhxappshop.reciver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.order.PushPayActivity;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.PushExtraBean;
import com.prireren.xhxappshop.entity.RedPacketEvent;
import com.prireren.xhxappshop.event.UpdateServiceEvent;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.NotificationUtils;
import com.prireren.xhxappshop.view.ToastView;

import io.rong.eventbus.EventBus;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The whole handler sits in one try, so any exception, such as one from a broadcast
        // without extras reaching printBundle, is logged with the action instead of escaping
        // onReceive.
        try {
            Bundle bundle = intent.getExtras();
            LogerUtils.debug("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // Only MESSAGE_RECEIVED leads to work; the other actions are logged and otherwise
            // ignored.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogerUtils.debug("[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogerUtils.debug("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogerUtils.debug("[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogerUtils.debug("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogerUtils.debug("[MyReceiver] 用户点击打开了通知");
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogerUtils.debug("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogerUtils.debug("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogerUtils.debug("[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "[MyReceiver] onReceive failed for " + intent.getAction(), e);
        }
    }

    /**
     * Logs the title, message and extra strings of a notification bundle and does nothing else.
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        LogerUtils.debug(" title : " + title);
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        LogerUtils.debug("message : " + message);
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        LogerUtils.debug("extras : " + extras);
    }

    private static String printBundle(Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.TITLE");
        String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        LogerUtils.debug("title=" + title + ",message=" + message + ",contentType=" + contentType);
        LogerUtils.debug("extras=" + extras);
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // These two keys hold an int and a boolean, so they are read with the matching getter;
            // getString would give null for them.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogerUtils.debug("This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    LogerUtils.debug("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.TITLE");
        String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        LogerUtils.debug("title=" + title + ",message=" + message + ",contentType=" + contentType);
        LogerUtils.debug("extras=" + extras);

        // equals is called on contentType itself, so a message without a content type throws here
        // and is caught in onReceive; a type matched by none of the branches below does nothing.
        if (contentType.equals("3")) {
            //message为多个订单的id 每个订单id用逗号分开
            String[] orderIds = message.split(",");
            ToastView.showToast("收到" + orderIds.length + "条代付订单", context);
            // For each id one notification is posted with id i+2 and PushPayActivity is started
            // with that id, e.g. the message 12,34 gives two ids and notification ids 2 and 3.
            for (int i = 0; i < orderIds.length; i++) {
                processMessage(context, orderIds[i], i);

                Intent intent = new Intent(context, PushPayActivity.class);
                intent.putExtra(WebConfig.OrderIdKey, orderIds[i]);
                // NEW_TASK is needed to start an activity from a receiver context, which is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } else if (contentType.equals("2")) {
            // Type 2 passes the extras string to subscribers, while types 1 and 0 below pass the
            // message text; the number given to each event equals its content type.
            UpdateServiceEvent event = new UpdateServiceEvent(2, extras);
            EventBus.getDefault().post(event);
        }else if (contentType.equals("1")) {
            UpdateServiceEvent event = new UpdateServiceEvent(1, message);
            EventBus.getDefault().post(event);
        } else if (contentType.equals("0")) {
            UpdateServiceEvent event = new UpdateServiceEvent(0, message);
            EventBus.getDefault().post(event);
        } else if (contentType.equals("2333")) {//领取红包
            try {
                Gson gson = new Gson();
                // Any failure here, such as extras that do not parse or a missing extra type that
                // leaves the switch with null, is caught and logged so it ends only this branch.
                PushExtraBean pushExtraBean = gson.fromJson(extras, PushExtraBean.class);
                String extraType = pushExtraBean.getExtraType();
                switch (extraType) {
                    case "redPacket"://领取红包
                        // This event goes on the greenrobot bus, not the io.rong bus used for
                        // UpdateServiceEvent, so only subscribers registered there receive it.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RedPacketEvent(pushExtraBean.getRedPacketId()));
                        break;
                    default:
                        break;

                }
            } catch (Exception e) {
                Log.e(TAG, "[MyReceiver] red packet push handling failed, extras: " + extras, e);
            }
        } else if (contentType.equals("2335") || contentType.equals("2336")) {

            // Title, message, extras and the type are handed to NotificationUtils unchanged.
            NotificationUtils.getInstance(context).sendNotification(title, message, extras, contentType);

        }
    }

    private void processMessage(Context context, String orderId, int i) {
        // Notifications cancel themselves when tapped and use the default sound and vibration;
        // title and text come from resources, so the order id is carried only in the intent.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher);

        String title = context.getString(R.string.app_name);
        String message = context.getString(R.string.msg_pay_for);

        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);  //设置通知声音和振动

        Intent intent = new Intent(context, PushPayActivity.class);

        LogerUtils.debug("-+----------orderId-----" + orderId);
        Bundle bundle = new Bundle();
        bundle.putString(WebConfig.OrderIdKey, orderId);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Random random = new Random();
        // A random request code below 90,000,000 makes each PendingIntent distinct; Intent
        // equality ignores extras, so with one shared code the orders in a push could share one
        // PendingIntent and its first order id.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, random.nextInt(90000000), intent, 0));

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids start at 2 and follow the order's index, so orders in one push get separate
        // notifications, while a later push reuses ids 2, 3 and so on and replaces the earlier
        // ones.
        mNotificationManager.notify(i + 2, mBuilder.build());
    }
}
