/*
 * Shows the contact-service screen, with phone rows that open the dialer and an online button that
 * asks for a live chat. The online request posts the user token. A success code opens a RongIM
 * private chat with the returned user. Any other code shows the server's message in the shared
 * confirm dialog, whose second button posts a queue cancel. While the user waits, event-bus events
 * of type 1 update the dialog text, and type 2 closes it and opens the chat named in the event's
 * JSON. The activity subscribes in onStart and unsubscribes in onDestroy.
 */
package com.prireren.xhxappshop.activity.message;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.OnlineComBean;
import com.prireren.xhxappshop.entity.PushMsg;
import com.prireren.xhxappshop.event.UpdateServiceEvent;
import com.prireren.xhxappshop.event.base.BaseEvent;
import com.prireren.xhxappshop.view.ConfirmDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @Desc 联系客服界面
 */
public class ContactServiceActivity extends BaseActivity {

    /**
     * Created once in initData and shared by the queue prompt in postOnline and by the event
     * handler, which updates or dismisses it; the handler null-checks it before use.
     */
    private ConfirmDialog confirmDialog;

    private TextView tvHelpPhone;//帮助反馈热线
    private TextView tvComplainPhone;//建议投诉热线

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_contact_service);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every stop, so this check keeps the activity from registering a
        // second time; the only unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.contact_service);

        // The ids passed with true here are the same four ids handled by the switch in
        // widgetClick.
        findViewById(R.id.tv_PhoneBtn, true);
        findViewById(R.id.tv_OnlineBtn, true);
        tvHelpPhone = findViewById(R.id.tv_help_phone, true);
        tvComplainPhone = findViewById(R.id.tv_complain_phone, true);
        initView();

        confirmDialog = new ConfirmDialog(this);
    }

    private void initView() {
        // Underlines both numbers so they read as tappable; a tap dials whatever text the view
        // shows.
        tvHelpPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvComplainPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // These fixed strings are what the two rows dial, because widgetClick reads the number
        // back from each TextView's text.
        tvHelpPhone.setText("10000000001");
        tvComplainPhone.setText("10000000002");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_PhoneBtn:
                // The main phone button dials BaseApplication.serviceMobile, not either number
                // shown on screen.
                call(BaseApplication.serviceMobile);
                break;
            case R.id.tv_help_phone:
                // trim removes surrounding whitespace from the shown text before it goes into the
                // tel: URI.
                call(tvHelpPhone.getText().toString().trim());
                break;
            case R.id.tv_complain_phone:
                call(tvComplainPhone.getText().toString().trim());
                break;
            case R.id.tv_OnlineBtn:
                postOnline();
                break;
        }
    }

    private void call(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * 提交上线申请
     */
    private void postOnline() {
        // Each of the three callbacks below dismisses this loading state.
        showNetWorkState();
        Map<String, String> getMap = new HashMap<>();
        getMap.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.OnlineComUrl, getMap, new Y_NetWorkSimpleResponse<OnlineComBean>() {
            @Override
            public void successResponse(OnlineComBean onlineComBean) {
                dismissNetWorkState();
                // On the success code, the data carries the user id and nickname for the private
                // chat. Any other code leaves the user queued and shows the server's message.
                if (onlineComBean.getCode() == WebConfig.SuccessCode) {
                    //跳转到聊天界面
                    RongIM.getInstance().startPrivateChat(ContactServiceActivity.this,
                            onlineComBean.getData().getUserid(), onlineComBean.getData().getNikename());
                } else {
                    //提示需要显示的消息
                    confirmDialog.setTvContent(onlineComBean.getMsg());
                    confirmDialog.setIsShowCancelBtn(false);
                    confirmDialog.setBtnText("取消", "取消等待");
                    // The first listener does nothing, so only the second button acts: it posts
                    // the queue cancel and closes the dialog.
                    confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //不退出
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消排队
                            postCancel();
                            // The dialog closes as soon as the cancel is posted, without waiting
                            // for its response.
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int statusCode) {
                // A failed request only clears the loading state; nothing is shown to the user.
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
            }
        }, OnlineComBean.class);
    }

    /**
     * 上线申请排队中,点击取消
     */
    private void postCancel() {
        showNetWorkState();
        Map<String, String> getMap = new HashMap<>();
        getMap.put(WebConfig.TokenKey, BaseApplication.uToken);
        // Sends the same token-only request as postOnline, but to the cancel endpoint, and parses
        // the reply into the same bean type.
        postData(WebConfig.CancelComUrl, getMap, new Y_NetWorkSimpleResponse<OnlineComBean>() {
            @Override
            public void successResponse(OnlineComBean onlineComBean) {
                dismissNetWorkState();
                if (onlineComBean.getCode() == WebConfig.SuccessCode) {

                } else {

                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int statusCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
            }
        }, OnlineComBean.class);
    }


    @Subscribe
    public void onEvent(BaseEvent baseEvent) {

    }

    @Subscribe
    public void onEventMainThread(BaseEvent baseEvent) {
        // Only UpdateServiceEvent is handled; the bus's other BaseEvent subclasses are ignored
        // here, and types other than 1 and 2 do nothing.
        if (baseEvent instanceof UpdateServiceEvent) {
            UpdateServiceEvent serviceEvent = (UpdateServiceEvent) baseEvent;
            if (serviceEvent.getType() == 1) {
                //更新排队提示
                if (confirmDialog != null) {
                    confirmDialog.setTvContent(serviceEvent.getMessage());
                }
            } else if (serviceEvent.getType() == 2) {
                //退出排队提示,上线
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                // For type 2 the message is JSON for a PushMsg holding the chat user's id and
                // nickname; Gson throws on malformed JSON, so no chat is opened.
                PushMsg pushMsg = new Gson().fromJson(serviceEvent.getMessage(), PushMsg.class);
                RongIM.getInstance().startPrivateChat(ContactServiceActivity.this,
                        pushMsg.getUserId(),
                        pushMsg.getNickname());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onStart, so the activity stays subscribed across stop and
        // start until it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
