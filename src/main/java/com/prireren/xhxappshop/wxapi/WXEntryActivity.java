/*
 * Receives WeChat SDK callbacks and turns each response into a WeiXinCodeEvent, which it posts on
 * the default EventBus before closing. A fresh launch and a reused instance both pass their intent
 * to handleWXIntent. The SDK parses the intent there and calls onReq or onResp, and any intent it
 * does not handle closes the screen at once.
 */
package com.prireren.xhxappshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.event.WeiXinCodeEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录、分享的回调页面（微信SDK按包名.wxapi.WXEntryActivity调起），也是支付回调 WXPayEntryActivity 的基类。
 * 把微信返回的结果转成 WeiXinCodeEvent 发出：登录成功带上 code，支付成功，分享成功，取消，失败。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWXIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when an existing instance is
        // reused.
        setIntent(intent);
        handleWXIntent(intent);
    }

    // 交给微信SDK解析，不是微信的回调直接关闭
    private void handleWXIntent(Intent intent) {
        if (!BaseApplication.mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not processed; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WeiXinCodeEvent event;
        switch (baseResp.errCode) {
            // Only successful responses are split by type. A login carries its auth code, a
            // payment becomes PaySuccess, and every other type counts as ShareSuccess.
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // 登录授权成功，拿 code 去服务器换登录信息
                    event = new WeiXinCodeEvent(WeiXinCodeEvent.AuthorizationState.LoginSuccess,
                            ((SendAuth.Resp) baseResp).code);
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    event = new WeiXinCodeEvent(WeiXinCodeEvent.AuthorizationState.PaySuccess);
                } else {
                    event = new WeiXinCodeEvent(WeiXinCodeEvent.AuthorizationState.ShareSuccess);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                event = new WeiXinCodeEvent(WeiXinCodeEvent.AuthorizationState.Cancel);
                break;
            // Every error code other than user cancel becomes Failure.
            default:
                event = new WeiXinCodeEvent(WeiXinCodeEvent.AuthorizationState.Failure);
                break;
        }
        EventBus.getDefault().post(event);
        finish();
    }
}
