// Stand-in for JShare (cn.jiguang.share.android.api.JShareInterface): QQ/WeChat sign-in and share cannot be had
// here. getUserInfo answers with the identity named by the system property "jshare.identity"
// ("openId,nickname,figureurl") and remembers the platform as authorised, or cancels when the property is not
// set. share reports success for a complete web page request (title, text and url) and an error otherwise.
// Listeners are called on the main thread.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.share.android.model.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JShareInterface {

    private static final String TAG = "JShare";
    private static final String PREFS = "jshare";
    private static final String KEY_AUTH = "auth_";
    /** 分享参数不完整 */
    private static final int ERROR_INCOMPLETE_PARAMS = 40001;

    private static boolean debugMode;
    private static Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void share(String platName, ShareParams params, final PlatActionListener listener) {
        final Platform platform = new Platform(platName);
        final boolean complete = params.getShareType() == Platform.SHARE_WEBPAGE
                && !TextUtils.isEmpty(params.getTitle())
                && !TextUtils.isEmpty(params.getText())
                && !TextUtils.isEmpty(params.getUrl());
        if (debugMode) {
            Log.d(TAG, "share " + platName + " " + params.getUrl() + (complete ? " ok" : " incomplete"));
        }
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(platform, Platform.ACTION_SHARE, ERROR_INCOMPLETE_PARAMS,
                            new IllegalArgumentException("title, text and url are required"));
                }
            }
        });
    }

    public static boolean isAuthorize(String platName) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(KEY_AUTH + platName);
    }

    public static void removeAuthorize(String platName, final AuthListener listener) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_AUTH + platName).apply();
        final Platform platform = new Platform(platName);
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, Platform.ACTION_REMOVE_AUTHORIZING, null);
            }
        });
    }

    public static void getUserInfo(String platName, final AuthListener listener) {
        final Platform platform = new Platform(platName);
        String identity = System.getProperty("jshare.identity");
        if (TextUtils.isEmpty(identity)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(platform, Platform.ACTION_USER_INFO);
                }
            });
            return;
        }
        // The identity is split keeping empty fields, so "id" or "id,," gives an empty nickname
        // and picture URL, and any field past the third is ignored.
        String[] parts = identity.split(",", -1);
        String openid = parts[0];
        String nickname = parts.length > 1 ? parts[1] : "";
        String figureurl = parts.length > 2 ? parts[2] : "";
        JSONObject origin = new JSONObject();
        try {
            origin.put("openid", openid);
            origin.put("nickname", nickname);
            origin.put("figureurl", figureurl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The openid is stored under "auth_" plus the platform name, the key isAuthorize checks
        // and removeAuthorize clears; nothing here makes it expire, so the platform counts as
        // authorised until removeAuthorize.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_AUTH + platName, openid).apply();
        // 性别未知为 0
        final UserInfo userInfo = new UserInfo(openid, nickname, figureurl, 0, origin.toString());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, Platform.ACTION_USER_INFO, userInfo);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
