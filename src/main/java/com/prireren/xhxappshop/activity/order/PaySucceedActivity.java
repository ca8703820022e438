/*
 * Shows the result of a payment and decides where the user goes next. initData reads two intent
 * extras. The page type picks the title and body text. The start type is kept in a field and, in
 * widgetClick, decides whether closing the page posts an UpdateOrderListEvent on the default
 * EventBus or opens MineOrderActivity.
 */
package com.prireren.xhxappshop.activity.order;

import android.view.View;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.event.UpdateOrderListEvent;
import com.prireren.xhxappshop.utils.LogerUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付结果页面
 */

public class PaySucceedActivity extends BaseActivity {

    private TextView tvPayTitle, tvPayContent;// 标题，内容描述

    private int starType = 0;// 跳转类型
    /**
     * Only 1 and 2 change the two texts; any other value leaves whatever text the layout gives
     * both views.
     */
    private int type = 1;// 页面类型，1，不代付，2，代付

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pay_succeed);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle("支付结果");

        findViewById(R.id.tv_SeeBtn, true);
        findViewById(R.id.tv_ReturnBtn, true);

        tvPayTitle = findViewById(R.id.tv_PayTitle, false);
        tvPayContent = findViewById(R.id.tv_PayContent, false);

        type = getIntent().getIntExtra(StringConfig.TypeKey, 1);
        starType = getIntent().getIntExtra(StringConfig.StarTypeKey, 0);

        LogerUtils.debug("starType=" + starType);

        if (type == 1) {
            tvPayTitle.setText("支付成功");
            // The amount string is appended exactly as the caller passed it; if the extra is
            // missing, Java string concatenation shows "null".
            tvPayContent.setText("支付金额:  ￥" + getIntent().getStringExtra(WebConfig.TotalKey));
        } else if (type == 2) {
            tvPayTitle.setText("已发送代付信息");
            tvPayContent.setText("代付订单创建成功");
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_ReturnBtn://返回

                // Only start type 1 notifies listeners when returning. Return sends event value 2,
                // while the view-order button sends 1.
                if (starType == 1) {
                    // 通知更新订单列表
                    UpdateOrderListEvent event = new UpdateOrderListEvent(2);
                    EventBus.getDefault().post(event);
                }

                finish();
                break;
            case R.id.tv_SeeBtn://查看订单

                // For start type 1 no screen is opened here; the event is posted instead. Any
                // start type other than 0, 1 or 2 only closes the page.
                if (starType == 0 || starType == 2) {
                    startAct(MineOrderActivity.class);
                } else if (starType == 1) {
                    UpdateOrderListEvent event = new UpdateOrderListEvent(1);
                    EventBus.getDefault().post(event);
                }

                finish();
                break;
            default:
                break;
        }
    }

}
