// Stand-in for RongCloud IMLib (io.rong.imlib.RongIMClient): the chat connection. There is no chat server here:
// connect succeeds for any non-empty token and reports the current user's id (the one the app set through
// RongIM.setCurrentUserInfo, else the one of the last connection kept on the device); an empty token is reported
// as incorrect. Callbacks run on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIMClient {

    private static final String PREFS = "rong_client";
    private static final String KEY_LAST_USER = "last_user_id";

    private static final RongIMClient INSTANCE = new RongIMClient();

    private Context context;
    private UserInfo currentUserInfo;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private String connectedUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Called by RongIM.init.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (client.context == null) {
                    callback.onError(ErrorCode.NOT_INIT);
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                SharedPreferences sp = client.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String userId = client.currentUserInfo != null
                        ? client.currentUserInfo.getUserId() : sp.getString(KEY_LAST_USER, null);
                client.connectedUserId = userId;
                sp.edit().putString(KEY_LAST_USER, userId).apply();
                callback.onSuccess(userId);
            }
        });
        return client;
    }

    /**
     * The id of the connected user, or null when not connected.
     */
    public String getConnectedUserId() {
        return connectedUserId;
    }

    public void disconnect() {
        connectedUserId = null;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        refreshUserInfo(userInfo);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void refreshUserInfo(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return userInfoCache.get(userId);
    }

    public enum ErrorCode {
        /** connect was called before RongIM.init */
        NOT_INIT(1);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static abstract class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
