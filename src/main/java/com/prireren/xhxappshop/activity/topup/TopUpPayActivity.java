/*
 * Lets the user pick a channel for the amount handed over by TopUpActivity and starts that
 * payment. Card payment forwards the yuan amount to WriteVipPayActivity. WeChat asks the server
 * for order fields and sends them to the WeChat app, and the outcome returns as a WeiXinCodeEvent.
 * The alipay channel fetches a charge and hands it to Ping++, and the outcome returns through
 * onActivityResult. A success on either online route goes through showPaySuccess, which replaces
 * this screen with TopUpSucceedActivity; payType holds the selected channel and starts as card,
 * the only option left in card-only mode.
 */
package com.prireren.xhxappshop.activity.topup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.PayBean;
import com.prireren.xhxappshop.entity.WxPayBean;
import com.prireren.xhxappshop.event.TopUpSucceedEvent;
import com.prireren.xhxappshop.event.WeiXinCodeEvent;
import com.prireren.xhxappshop.event.base.BaseEvent;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 描述:充值支付
 */
public class TopUpPayActivity extends BaseActivity {

    //底部确定按钮
    private TextView tvPayBtn;
    private TextView tvMoney;
    private TextView tvSumMoney;

    //支付渠道父控件
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWX;
    private RelativeLayout rlBank;
    private RelativeLayout rlYKT;

    //打勾
    private ImageView ivAlipayClick;
    private ImageView ivWXClick;
    private ImageView ivBankClick;
    private ImageView ivYKTClick;

    //支付渠道
    private String payType = "card";

    /**
     * Extras written by TopUpActivity.postTopUpMoney; money is the amount in yuan, exactly as
     * typed or chosen.
     */
    private String userName;
    private String userVipId;
    private String money;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_top_up_pay);
    }

    /**
     * 描述:重启界面
     */
    @Override
    protected void onStart() {
        super.onStart();
        //如果没有注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registers only when not already registered, since EventBus refuses a second
            // registration of the same subscriber.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        initImmersionBar();
        setTitleBarViewTitle(R.string.pay_type);

        tvMoney = findViewById(R.id.tv_Money, false);
        tvSumMoney = findViewById(R.id.tv_SumMoney, false);
        tvPayBtn = findViewById(R.id.tv_PayBtn, true);

        rlAlipay = findViewById(R.id.rl_Alipay, true);
        rlWX = findViewById(R.id.rl_WX, true);
        rlBank = findViewById(R.id.rl_Bank, true);
        rlYKT = findViewById(R.id.rl_YKT, true);

        ivAlipayClick = findViewById(R.id.iv_AlipayClick, false);
        ivWXClick = findViewById(R.id.iv_WXClick, false);
        ivBankClick = findViewById(R.id.iv_BankClick, false);
        ivYKTClick = findViewById(R.id.iv_YKTClick, false);

        userName = getIntent().getStringExtra(WebConfig.ToUserNameKey);
        userVipId = getIntent().getStringExtra(WebConfig.ToCardNumKey);
        money = getIntent().getStringExtra(WebConfig.AmountKey);

        tvMoney.setText(money + "元");
        tvSumMoney.setText(money + "元");

        // In card-only mode the other three channel rows are hidden and the card row is shown;
        // payType already defaults to card, so no selection is needed.
        if (getIntent().getBooleanExtra(StringConfig.IsOnlyCardPay, false)) {
            rlAlipay.setVisibility(View.GONE);
            rlWX.setVisibility(View.GONE);
            rlBank.setVisibility(View.GONE);

            rlYKT.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 描述:点击
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {

            case R.id.tv_PayBtn:
                // amount is in fen (hundredths of a yuan); it stays 0 when money is null, blank or
                // not a number, which the check below rejects.
                int amount = 0;
                try {
                    // 元转换为分，四舍五入避免浮点误差
                    amount = Math.round(Float.valueOf(money) * 100);
                } catch (Exception e) {
                }

                // Example: "12.34" gives 12.34f * 100 ≈ 1233.9999, which rounds to 1234; "0.004"
                // rounds to 0 and is refused like a negative value.
                if (amount <= 0) {
                    showToast("金额错误");
                    break;
                }

                // The card route passes the original yuan string, not the fen value used by the
                // two online channels.
                if (payType.equals("card")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(WebConfig.AmountKey, String.valueOf(money));
                    bundle.putString(WebConfig.ToUserNameKey, userName);
                    bundle.putString(WebConfig.ToCardNumKey, userVipId);
                    startAct(WriteVipPayActivity.class, bundle);
                } else if ("wx".equals(payType)) {
                    // The WeChat order is requested with the amount in fen.
                    postWxPayData(String.valueOf(amount));
                } else {
                    // Disabled until one of getPayData's callbacks re-enables it, so one tap
                    // starts one charge request.
                    tvPayBtn.setEnabled(false);
                    getPayData(String.valueOf(amount));
                }

                break;

            case R.id.rl_Alipay:
                // Rows map to index 1 for Alipay, 2 for WeChat and 3 for card; changePayView sets
                // payType and the check mark.
                changePayView(1);
                break;

            case R.id.rl_WX:
                changePayView(2);
                break;

            case R.id.rl_YKT:
                changePayView(3);
                break;


        }
    }


    /**
     * 描述:改变支付方式
     */
    private void changePayView(int index) {
        //全部先隐藏
        ivAlipayClick.setVisibility(View.GONE);
        ivWXClick.setVisibility(View.GONE);
        ivBankClick.setVisibility(View.GONE);
        ivYKTClick.setVisibility(View.GONE);


        // Every mark is hidden first, so at most one shows afterwards; an index outside 1 to 3
        // leaves all marks hidden and payType unchanged.
        switch (index) {

            case 1:
                payType = "alipay";
                ivAlipayClick.setVisibility(View.VISIBLE);
                break;

            case 2:
                payType = "wx";
                ivWXClick.setVisibility(View.VISIBLE);
                break;

            case 3:
                payType = "card";
                ivYKTClick.setVisibility(View.VISIBLE);
                break;

        }
    }

    //-----------------------------------------充值----------------------------------------------

    /**
     * 微信充值
     *
     * @param money
     */
    private void postWxPayData(String money) {

        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        // The amount here is already in fen, converted in widgetClick.
        params.put(WebConfig.AmountKey, money);

        postData(WebConfig.WxRechargeUrl, params, new Y_NetWorkSimpleResponse<WxPayBean>() {
            @Override
            public void successResponse(WxPayBean object) {

                dismissNetWorkState();
                if (object.getCode() == WebConfig.SuccessCode) {
                    // Copies each field of the server's order into the WeChat SDK request as
                    // received.
                    PayReq request = new PayReq();
                    request.appId = object.getData().getAppid();
                    request.partnerId = object.getData().getPartnerid();
                    request.prepayId = object.getData().getPrepayid();
                    request.packageValue = object.getData().getPackageX();
                    request.nonceStr = object.getData().getNoncestr();
                    request.timeStamp = object.getData().getTimestamp();
                    request.sign = object.getData().getSign();

                    // sendReq hands the order to the WeChat app; the payment outcome arrives later
                    // as a WeiXinCodeEvent, handled by onEventMainThread.
                    BaseApplication.mWxApi.sendReq(request);


                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int errorCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(TopUpPayActivity.this.getString(R.string.msg_networkerr));
            }
        }, WxPayBean.class);
    }

    /**
     * 微信支付回调
     */
    @Subscribe
    public void onEventMainThread(BaseEvent mEvent) {
        //微信
        if (mEvent instanceof WeiXinCodeEvent) {
            // Both this method and onEvent receive every BaseEvent; here only the PaySuccess state
            // leads to showPaySuccess, and other states are ignored.
            WeiXinCodeEvent codeEvent = (WeiXinCodeEvent) mEvent;
            WeiXinCodeEvent.AuthorizationState state = codeEvent.getAuthorizationState();
            //支付成功
            if (state == WeiXinCodeEvent.AuthorizationState.PaySuccess) {
                showPaySuccess();
            }
        }

    }


    /**
     * 充值
     *
     * @param money 金额
     */
    private void getPayData(String money) {
        showNetWorkState();

        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        // payType reaches this method only when it is neither card nor wx, so the channel sent is
        // alipay.
        params.put(WebConfig.ChannelKey, payType);
        params.put(WebConfig.AmountKey, money);

        postData(WebConfig.PayUrl, params, new Y_NetWorkSimpleResponse<PayBean>() {

            @Override
            public void successResponse(PayBean object) {

                // Each callback re-enables the button disabled in widgetClick, whatever the
                // outcome.
                tvPayBtn.setEnabled(true);
                dismissNetWorkState();
                if (object.getCode() == WebConfig.SuccessCode) {

                    // Ping++ debug logging follows the app's own debug switch.
                    Pingpp.DEBUG = LogerUtils.IS_DEBUG;
                    String dataStr = object.getData().getCharge();
                    LogerUtils.debug("payinfo=" + dataStr);

                    // Ping++ opens its payment flow and reports back through onActivityResult with
                    // REQUEST_CODE_PAYMENT.
                    Pingpp.createPayment(TopUpPayActivity.this, dataStr);
                } else {
                    showToast(object.getMsg());
                }

            }

            @Override
            public void failResponse(JSONObject object, int errorCode) {
                tvPayBtn.setEnabled(true);
                dismissNetWorkState();

            }

            @Override
            public void endResponse() {
                tvPayBtn.setEnabled(true);
                dismissNetWorkState();
                showToast(TopUpPayActivity.this.getString(R.string.msg_networkerr));
            }
        }, PayBean.class);

    }

    /**
     * 支付成功显示
     *
     */
    private void showPaySuccess() {
        showToast(getString(R.string.msg_payout));
        // finish only schedules closing, so the success screen below is still started; it receives
        // the amount in yuan.
        finish();

        Bundle bundle = new Bundle();
        bundle.putString(WebConfig.AmountKey, money);
        startAct(TopUpSucceedActivity.class,bundle);

    }

    /**
     * 支付回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // pay_result is handled as success, cancel or fail; any other value shows the
                // error_msg extra.
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"	 - 支付失败
                 * "cancel"  - 取消支付
                 */
                switch (result) {
                    case "success":
                        showPaySuccess();
                        break;

                    case "cancel":
                        showToast(getString(R.string.msg_paycance));
                        break;

                    case "fail":
                        showToast(getString(R.string.msg_fa));
                        // The failure details go only to the debug log; the user sees just the
                        // generic failure toast.
                        String errorMsg = data.getExtras().getString("extra_msg");
                        int extraCode = data.getExtras().getInt("extra_code");
                        LogerUtils.debug("extraCode="+extraCode+", error_msg="+data.getExtras().getString("error_msg"));

                        break;

                    default:
                        showToast(data.getExtras().getString("error_msg"));

                }

            }
        }
    }


    //-----------------------------------------Eventbus----------------------------------------------

    /**
     * EventBus
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        //支付成功销毁界面
        if (event instanceof TopUpSucceedEvent){
            // Posted by TopUpSucceedActivity's return button; any subscriber still registered at
            // that point closes too.
            finish();
        }

    }

    /**
     * 描述:EventBus注销
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

}
