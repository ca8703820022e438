/*
 * Collects the recipient name, card number and amount for a top-up and opens TopUpPayActivity with
 * them in a Bundle. On start it fetches the account's name and card number from the server, fills
 * both fields and keeps copies. If the user edits either field, the pay screen is told to offer
 * only card payment. The amount comes either from the preset grid or from the custom field, and
 * the TextWatcher keeps the two mutually exclusive. EventBus registration lasts from initData to
 * onDestroy, so a TopUpSucceedEvent closes this screen.
 */
package com.prireren.xhxappshop.activity.topup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.TopUpMoneyAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.TransferInfoBean;
import com.prireren.xhxappshop.event.TopUpSucceedEvent;
import com.prireren.xhxappshop.event.base.BaseEvent;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 描述: 充值
 */
public class TopUpActivity extends BaseActivity {

    //表格控件
    private GridView isgvGridView;

    //姓名输入框
    private EditText etName;
    //会员卡号输入框
    private EditText etVipID;
    //金额输入框
    private EditText etMoney;


    //充值档数据源
    private TopUpMoneyAdapter topUpMoneyAdapter;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_top_up);
    }

    @Override
    public void initData() {
        super.initData();
        // Balanced by the unregister in onDestroy; until then onEvent receives every BaseEvent
        // posted.
        EventBus.getDefault().register(this);
        initImmersionBar();
        mImmersionBar.titleBar(R.id.tb_Toolbar).keyboardEnable(true).init();
        setTitleBarViewTitle(R.string.top_up);

        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_PayBtn));

        isgvGridView = findViewById(R.id.isgv_GridView, false);
        etName = findViewById(R.id.et_Name, false);
        etVipID = findViewById(R.id.et_VipID, false);
        etMoney = findViewById(R.id.et_Money, false);

        findViewById(R.id.tv_PayBtn, true);

        //初始化充值档
        topUpMoneyAdapter = new TopUpMoneyAdapter(this, Arrays.asList(getResources().getStringArray(R.array.tuo_up_list)));
        isgvGridView.setAdapter(topUpMoneyAdapter);

        getUserInfoData();
    }

    /**
     * 描述:点击
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        int vId = v.getId();
        if (vId == R.id.tv_PayBtn) {
            if (etName.getText().toString().trim().isEmpty()) {
                showToast(getString(R.string.hint_input_user_name));
            } else if (etVipID.getText().toString().trim().isEmpty()) {
                showToast(getString(R.string.hint_input_vip_id));
            } else if (etMoney.getText().toString().trim().isEmpty() && topUpMoneyAdapter.getClickId() != -1) {
                postTopUpMoney(topUpMoneyAdapter.getMoney(topUpMoneyAdapter.getClickId()));
            } else {
                // Otherwise the typed text is sent; if it is blank because no preset is selected,
                // the pay screen cannot parse it and shows its amount error.
                postTopUpMoney(etMoney.getText().toString().trim());
            }
        }

    }

    /**
     * 描述:初始化事件
     */
    @Override
    public void initWidget() {
        super.initWidget();

        // Uses etMoney and topUpMoneyAdapter, so it depends on initData having assigned them
        // first.
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // checkAmount may call setText on this same field, which re-enters this callback
                // with the shortened text before the lines below run.
                checkAmount(s.toString(), etMoney);

                // Typing any non-blank amount clears the grid selection, so the custom value wins
                // at pay time.
                if (etMoney.getText().toString().trim().length() > 0) {
                    topUpMoneyAdapter.setClickId(-1);
                } else {
                    // When the field is emptied and nothing is selected, preset 0 is reselected so
                    // a default amount stays chosen.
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


    /**
     * 描述:清除自定输入框
     */
    public void cleanEtMoney() {
        // Clearing the text fires onTextChanged, which reselects preset 0 if no preset is
        // selected.
        etMoney.setText("");
    }

    //-----------------------------------------网络请求----------------------------------------------

    /**
     * 获取用户信息
     */
    private void getUserInfoData() {

        showNetWorkState();

        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);

        postData(WebConfig.TransferInfoUrl, params, new Y_NetWorkSimpleResponse<TransferInfoBean>() {
            @Override
            public void successResponse(TransferInfoBean object) {

                dismissNetWorkState();
                if (object.getCode() == WebConfig.SuccessCode) {

                    // Copies kept so postTopUpMoney can tell whether the user changed the
                    // prefilled name or card number.
                    cardName = object.getData().getRealName();
                    cardNub = object.getData().getYktNo();

                    etName.setText(cardName);
                    etVipID.setText(cardNub);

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
                showToast(TopUpActivity.this.getString(R.string.msg_networkerr));
            }
        }, TransferInfoBean.class);

    }


    /**
     * Both stay at their initial value until the fetch succeeds; since widgetClick rejects blank
     * fields, any entry then differs and sets the card-only flag.
     */
    private String cardName = "";
    private String cardNub = "";

    /**
     * 充值
     */
    private void postTopUpMoney(String money) {

        Bundle bundle = new Bundle();
        bundle.putString(WebConfig.AmountKey, money + "");
        bundle.putString(WebConfig.ToUserNameKey, etName.getText().toString().trim());
        bundle.putString(WebConfig.ToCardNumKey, etVipID.getText().toString().trim());

        // For example, with fetched name A and card 1001, entering name B with card 1001 fails the
        // match, so the card-only flag is added.
        if (cardName.equals(etName.getText().toString().trim()) && cardNub.equals(etVipID.getText().toString().trim())) {
        } else {
            bundle.putBoolean(StringConfig.IsOnlyCardPay, true);
        }

        startAct(TopUpPayActivity.class, bundle);
    }

    //-----------------------------------------其它功能----------------------------------------------

    private void checkAmount(String value, EditText editText) {
        // Marks the field valid or invalid through its tag and trims the input to two decimals;
        // empty text or a null field returns before any tag is set.
        try {
            if (value.length() == 0) {
                return;
            }
            if (editText == null) {
                return;
            }
            //是否为数字
            Double.valueOf(value);
            // point > 0 skips a leading dot, so ".123" parses as a number but is never truncated.
            int point = value.indexOf(".");
            if (point > 0) {
                // For "12.345", point is 2 and 6 - 2 = 4 > 3, so the text becomes "12.34"; the
                // re-entered check then sees 5 - 2 = 3 and stops.
                if ((value.length() - point) > 3) {
                    editText.setText(value.substring(0, point + 3));
                    editText.setSelection(editText.getText().toString().length());
                }
            }
            editText.setTag(true);
        } catch (Exception e) {
            // Reached when Double.valueOf rejects the text, for example "1.2.3" or a lone ".".
            editText.setTag(false);
        }
    }


    //-----------------------------------------Eventbus----------------------------------------------

    /**
     * EventBus
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        //支付成功销毁界面
        if (event instanceof TopUpSucceedEvent) {
            // TopUpSucceedActivity posts this event when its return button is tapped.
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
