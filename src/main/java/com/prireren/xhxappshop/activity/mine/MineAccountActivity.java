/*
 * Shows the user's balance, today's and total income, card number and nickname. It also links to
 * account details, top-up, withdrawal and, for users flagged by getIsIa, consumer income. initData
 * registers with EventBus, wires the views and fires two independent requests. Both requests write
 * the balance field, so the screen shows the value from whichever response is handled last. A
 * TopUpSucceedEvent posted while the screen is registered closes it, and onDestroy unregisters it.
 */
package com.prireren.xhxappshop.activity.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.liaisonman.ConsumerIncomeActivity;
import com.prireren.xhxappshop.activity.topup.TopUpActivity;
import com.prireren.xhxappshop.activity.topup.WithdrawActivity;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.AccountInfoBean;
import com.prireren.xhxappshop.entity.AccountInfoDescBean;
import com.prireren.xhxappshop.event.TopUpSucceedEvent;
import com.prireren.xhxappshop.event.base.BaseEvent;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MineAccountActivity extends BaseActivity {
    private TextView tvMoney;

    private TextView tvIncomeNub;

    private TextView tvAllIncome;

    private TextView tvVipId;

    private TextView tvName;

    private TextView tvTopUpBtn;

    private RelativeLayout rlConsumerIncome;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_account);
    }

    @Override
    public void initData() {
        super.initData();
        // This registration pairs with the unregister in onDestroy; without that call the default
        // bus would keep a reference to the finished activity.
        EventBus.getDefault().register(this);
        initImmersionBar();
        setTitleBarViewTitle(R.string.mine_account);

        tvMoney = findViewById(R.id.tv_Money, false);
        tvIncomeNub = findViewById(R.id.tv_IncomeNub, false);
        tvAllIncome = findViewById(R.id.tv_AllIncome, false);
        tvVipId = findViewById(R.id.tv_VipId, false);
        tvName = findViewById(R.id.tv_Name, false);
        // The ids passed with true are exactly the ones widgetClick dispatches on; the views found
        // with false are only written to.
        findViewById(R.id.rl_AccountDetails, true);
        findViewById(R.id.tv_TopUpBtn, true);
        findViewById(R.id.tv_WithdrawBtn, true);
        rlConsumerIncome = findViewById(R.id.rl_ConsumerIncome, true);
        // Name and card number take the text colour of the current skin.
        SkinUtils.setViewTextColor(this, tvName);
        SkinUtils.setViewTextColor(this, tvVipId);

        getMoneyData();

        getUserCenterData();

        // The nickname comes from the cached user in BaseApplication, not from either request;
        // when it is null the layout's default text stays.
        if (BaseApplication.userBean.getNickname() != null) {
            tvName.setText(BaseApplication.userBean.getNickname());
        }

        // The consumer-income row is made visible only when getIsIa equals 1. Nothing here hides
        // it, so any other value leaves the layout's own visibility.
        if (BaseApplication.userBean.getIsIa() == 1) {
            rlConsumerIncome.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.rl_AccountDetails:
                startAct(AccountDetailsActivity.class);
                break;
            case R.id.tv_TopUpBtn:
                startAct(TopUpActivity.class);
                break;
            case R.id.tv_WithdrawBtn:
                startAct(WithdrawActivity.class);
                break;
            case R.id.rl_ConsumerIncome:
                startAct(ConsumerIncomeActivity.class);
                break;
        }
    }

    /**
     * 获取账户信息
     */
    private void getMoneyData() {
        showNetWorkState();
        Map<String, String> params = new HashMap<String, String>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        // On a success code this fills the balance, today's income and total income. Otherwise it
        // shows the server message and leaves the three views unchanged.
        postData(WebConfig.IncomeInfoUrl, params, new Y_NetWorkSimpleResponse<AccountInfoDescBean>() {
            @Override
            public void successResponse(AccountInfoDescBean bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    tvMoney.setText(String.valueOf(bean.getData().getAccount()));
                    tvIncomeNub.setText(bean.getData().getTodayWfsy() + "");
                    tvAllIncome.setText(bean.getData().getTotalYesy() + "");
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject resFail, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, AccountInfoDescBean.class);
    }

    /**
     * 获取用户中心
     */
    private void getUserCenterData() {
        showNetWorkState();
        Map<String, String> params = new HashMap<String, String>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        // Fetches the account record. Besides the card number it also sets the balance, and
        // overwrites the value from getMoneyData if this response is handled later.
        postData(WebConfig.AccountInfoUrl, params, new Y_NetWorkSimpleResponse<AccountInfoBean>() {
            @Override
            public void successResponse(AccountInfoBean bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    tvMoney.setText(String.valueOf(bean.getData().getAccount()));

                    tvVipId.setText(bean.getData().getCardNum());
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject resFail, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, AccountInfoBean.class);
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event instanceof TopUpSucceedEvent) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
