/*
 * Shows a member's card number, name and balance from the launching intent and lets the user pick
 * a top-up amount from a grid of presets or type one in. A text watcher keeps the adapter's
 * selected index and the typed text from being used together. The pay button reads whichever one
 * applies and opens TopUpPayActivity with the amount, name and card number. The activity registers
 * on EventBus in initData and unregisters in onDestroy, so a TopUpSucceedEvent posted while it is
 * alive closes it.
 */
package com.prireren.xhxappshop.activity.topup;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.TopUpMoneyAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.event.TopUpSucceedEvent;
import com.prireren.xhxappshop.event.base.BaseEvent;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.ObservableScrollView;
import com.prireren.xhxappshop.view.ScrollViewListener;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipTopUpActivity extends BaseActivity {

    /**
     * Read once from the intent in initData and forwarded unchanged to the payment screen.
     */
    private String userName, vipId;

    private Toolbar tbToolbar;
    private ObservableScrollView osvScrollView;
    private TextView tvVipId, tvUserName, tvBalance;
    private GridView isgvGridView;
    private TopUpMoneyAdapter topUpMoneyAdapter;
    private EditText etMoney;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_vip_top_up);
    }

    @Override
    public void initData() {
        super.initData();
        // Paired with unregister in onDestroy; onEvent depends on this registration to receive the
        // success event.
        EventBus.getDefault().register(this);
        tbToolbar = findViewById(R.id.tb_Toolbar, false);
        initImmersionBar();
        setTitleBarViewTitle(R.string.vip_top_up);
        setBarTransparent();
        userName = getIntent().getStringExtra(WebConfig.ToUserNameKey);
        vipId = getIntent().getStringExtra(WebConfig.ToCardNumKey);
        tvVipId = findViewById(R.id.tv_VipId, false);
        tvUserName = findViewById(R.id.tv_UserName, false);
        tvBalance = findViewById(R.id.tv_Balance, false);
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_PayBtn));
        osvScrollView = findViewById(R.id.osv_ScrollView, false);
        isgvGridView = findViewById(R.id.isgv_GridView, false);
        etMoney = findViewById(R.id.et_Money, false);
        // Looked up again with true, unlike the other lookups; tv_PayBtn is the id that
        // widgetClick handles.
        findViewById(R.id.tv_PayBtn, true);
        // The adapter is built over the preset amounts in the tuo_up_list string array;
        // widgetClick later asks it for the amount at the selected index.
        topUpMoneyAdapter = new TopUpMoneyAdapter(this, Arrays.asList(getResources().getStringArray(R.array.tuo_up_list)));
        isgvGridView.setAdapter(topUpMoneyAdapter);
        tvVipId.setText(vipId);
        tvUserName.setText(userName);
        // The amount extra is shown with the 元 unit appended; by string concatenation a missing
        // extra would read null元.
        tvBalance.setText(getIntent().getStringExtra(WebConfig.AmountKey) + "元");
        osvScrollView.smoothScrollTo(0, 20);
    }

    public void cleanEtMoney() {
        etMoney.setText("");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        osvScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Fades the toolbar from transparent to colorPrimary over the first 230 pixels of
                // scroll. For example, y = 115 gives a blend ratio of 115 / 230 = 0.5, a
                // half-tinted bar. Beyond 230 the bar stays fully primary, and a negative y falls
                // through to the transparent color.
                if (y >= 0 && y <= 230) {
                    tbToolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(VipTopUpActivity.this, R.color.colorPrimary), y / 230f));
                } else if (y > 230) {
                    tbToolbar.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(VipTopUpActivity.this, R.color.colorPrimary), 1f));
                } else {
                    tbToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing any non-blank amount clears the grid selection (-1) so the typed value is
                // used. Clearing the field selects index 0 again, but only if no grid item was
                // chosen meanwhile.
                if (etMoney.getText().toString().trim().length() > 0) {
                    topUpMoneyAdapter.setClickId(-1);
                } else {
                    if (topUpMoneyAdapter.getClickId() == -1) {
                        topUpMoneyAdapter.setClickId(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_PayBtn:
                // The preset is used only when the field is blank and a grid item is selected;
                // otherwise the trimmed text is sent as the amount.
                if (etMoney.getText().toString().trim().isEmpty() && topUpMoneyAdapter.getClickId() != -1) {
                    postTopUpMoney(topUpMoneyAdapter.getMoney(topUpMoneyAdapter.getClickId()));
                } else {
                    postTopUpMoney(etMoney.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * 打开充值支付界面
     *
     * @param money 充值金额
     */
    private void postTopUpMoney(String money) {
        Bundle bundle = new Bundle();
        bundle.putString(WebConfig.AmountKey, money);
        bundle.putString(WebConfig.ToUserNameKey, userName);
        bundle.putString(WebConfig.ToCardNumKey, vipId);
        startAct(TopUpPayActivity.class, bundle);
    }

    /**
     * 监听订阅事件,当充值完成后，关掉充值界面
     *
     * @param event :BaseEvent
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        // Any other BaseEvent subclass delivered here is ignored.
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
