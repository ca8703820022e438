/*
 * Shows the recharge result with the amount passed in the Intent. Its return button posts a
 * TopUpSucceedEvent, so top-up screens that are still subscribed close themselves, and then this
 * screen finishes.
 */
package com.prireren.xhxappshop.activity.topup;

import android.view.View;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.event.TopUpSucceedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:充值成功
 */
public class TopUpSucceedActivity extends BaseActivity {

    private TextView tvPayTitle;
    private TextView tvPayContent;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_top_up_succeed);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle("支付结果");

        findViewById(R.id.tv_ReturnBtn,true);

        tvPayTitle = findViewById(R.id.tv_PayTitle,false);
        tvPayContent = findViewById(R.id.tv_PayContent,false);

        tvPayTitle.setText("充值成功");
        // The amount is the yuan string from TopUpPayActivity, shown as received.
        tvPayContent.setText("充值金额:  ￥"+getIntent().getStringExtra(WebConfig.AmountKey));
    }

    /**
     * 描述:点击
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        if (v.getId() == R.id.tv_ReturnBtn){
            // TopUpActivity finishes on this event, so returning does not land back on the input
            // form.
            TopUpSucceedEvent succeedEvent = new TopUpSucceedEvent();
            EventBus.getDefault().post(succeedEvent);
            finish();
        }

    }
}
