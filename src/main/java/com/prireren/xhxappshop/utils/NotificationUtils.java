/*
 * Posts message notifications that open MessageListActivity with the message type as an extra. A
 * single instance, tied to the application context, owns the NotificationManager and creates the
 * notification channel once on Android O and later. Each sendNotification call bumps a counter,
 * which serves as both the notification id and the PendingIntent request code, so every message
 * stays separate in the shade.
 */
package com.prireren.xhxappshop.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.message.MessageListActivity;
import com.prireren.xhxappshop.config.StringConfig;

/**
 * 推送消息通知：点击打开消息列表，2335 优惠券消息页，2336 系统消息页
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "xhxapp_message";
    private static NotificationUtils instance;
    private Context context;
    private NotificationManager manager;
    /**
     * 通知 id，每条消息一个（推送代付订单用的是 2 起的小数字）
     */
    private int notifyId = 1000;

    /**
     * Keeps the application context so the singleton does not hold an Activity. On O and later,
     * notifications with no registered channel are not shown, so the channel is created before any
     * notify call.
     */
    private NotificationUtils(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    this.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
    }

    public static synchronized NotificationUtils getInstance(Context context) {
        // A new instance is built when the application context differs from the stored one; that
        // resets notifyId to 1000.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NotificationUtils(context);
        }
        return instance;
    }

    /**
     * 发送通知
     *
     * @param title       标题，为空时用应用名
     * @param message     内容
     * @param extras      附加字段（JSON）
     * @param contentType 消息类型：2335 优惠券消息，2336 系统消息
     */
    public void sendNotification(String title, String message, String extras, String contentType) {
        LogerUtils.debug("sendNotification contentType=" + contentType + ",extras=" + extras);
        Intent intent = new Intent(context, MessageListActivity.class);
        // MessageListActivity reads this extra to choose the coupon (2335) or system (2336)
        // message view.
        intent.putExtra(StringConfig.TypeKey, contentType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT refreshes extras on a matching PendingIntent. Adding FLAG_IMMUTABLE
        // from M onward stops later changes to the intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Incremented before use, so the first notification uses id 1001. PendingIntent matching
        // ignores extras, so a unique request code keeps each notification's contentType from
        // being overwritten by a later one.
        notifyId++;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)//设置通知声音和振动
                .setContentIntent(pendingIntent);
        // The same id is passed to notify, so each call adds a new entry instead of replacing the
        // last.
        manager.notify(notifyId, builder.build());
    }
}
