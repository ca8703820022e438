package com.prireren.xhxappshop.activity.message;

import android.content.Intent;
import android.net.Uri;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.RongIMTokenBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.SavePreference;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会话界面
 */
public class ConversationActivity extends BaseActivity {

    private String mTargetId;
    private String mTargetIds;
    private Conversation.ConversationType mConversationType;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_conversation);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        mImmersionBar.titleBar(R.id.tb_Toolbar).keyboardEnable(true).init();
        // The launching intent must carry a data URI; the title is read from its title query
        // parameter.
        setTitleBarViewTitle(getIntent().getData().getQueryParameter("title"));
        Intent intent = getIntent();
        getIntentDate(intent);
        isReconnect(intent);
    }

    private void getIntentDate(Intent intent) {
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        // Upper-casing with Locale.ROOT matches the enum constant names, so a path ending in
        // /private gives PRIVATE; valueOf throws IllegalArgumentException for a segment that names
        // no type.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ROOT));
        // The fragment gets its URI at once; the reconnect paths call enterFragment again once a
        // connection exists.
        enterFragment(mConversationType, mTargetId);
    }

    /**
     * 加载会话页面 ConversationFragment
     */
    private void enterFragment(Conversation.ConversationType conversationType, String mTargetId) {
        // The fragment must already be in the layout under this id; it is looked up, not created.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
    }

    private void isReconnect(Intent intent) {

        // Only rong-scheme URIs go through this check; other intents keep the fragment as
        // getIntentDate set it.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            // With push=true the connection is always set up again; otherwise only when RongIM has
            // no client.
            if (intent.getData().getQueryParameter("push") != null && intent.getData().getQueryParameter("push").equals("true")) {
                if (BaseApplication.rongIMToken.isEmpty()) {
                    postGetRongIMToken(BaseApplication.uToken);

                } else {
                    reconnect(BaseApplication.rongIMToken);

                }
            } else {

                // A live client only needs the fragment pointed again.
                if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                    enterFragment(mConversationType, mTargetId);
                } else {
                    if (BaseApplication.rongIMToken.isEmpty()) {
                        postGetRongIMToken(BaseApplication.uToken);

                    } else {
                        reconnect(BaseApplication.rongIMToken);

                    }
                }
            }
        }
    }

    /**
     * 会话界面重连
     */
    private void reconnect(String token) {

        // Connects only in the app's main process, whose name equals the package name; other
        // processes skip the connect.
        if (getApplicationInfo().packageName.equals(AppUtils.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    // Clearing both the in-memory and saved token before refetching means a later
                    // launch will not reuse the rejected token.
                    BaseApplication.rongIMToken = "";
                    SavePreference.save(ConversationActivity.this, StringConfig.RongIMToken, "");
                    postGetRongIMToken(BaseApplication.uToken);
                }

                @Override
                public void onSuccess(String userId) {
                    enterFragment(mConversationType, mTargetId);
                }

                // Connection errors are ignored, so the fragment keeps the URI it was already
                // given.
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
        }
    }

    private void postGetRongIMToken(String token) {
        showNetWorkState();
        Map<String, String> getMap = new HashMap<>();
        getMap.put(WebConfig.TokenKey, token);
        postData(WebConfig.GetRongIMTokenUrl, getMap, new Y_NetWorkSimpleResponse<RongIMTokenBean>() {
            @Override
            public void successResponse(RongIMTokenBean rongIMTokenBean) {
                if (rongIMTokenBean.getCode() == WebConfig.SuccessCode) {
                    // Caches the new token in memory and in preferences before connecting, so
                    // later reconnects skip this fetch.
                    BaseApplication.rongIMToken = rongIMTokenBean.getData().getToken();
                    SavePreference.save(ConversationActivity.this, StringConfig.RongIMToken, rongIMTokenBean.getData().getToken());
                    reconnect(rongIMTokenBean.getData().getToken());
                } else {
                    // On a failure code, shows the server's message as a toast and ends the
                    // loading state.
                    showToast(rongIMTokenBean.getMsg());
                    dismissNetWorkState();
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int i) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
            }
        }, RongIMTokenBean.class);
    }
}
