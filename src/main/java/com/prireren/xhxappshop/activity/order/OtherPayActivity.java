/*
 * Lets the user ask another person to pay for an order by sending a notice to a phone number.
 * Given a non-empty order id from the intent, initData loads the order's goods and total price and
 * fills in the phone field from the referee info. The send button checks the number and posts the
 * pay request. Each request shows the loading indicator, and each of its callbacks dismisses it.
 */
package com.prireren.xhxappshop.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.OtherPayShopAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GetrefereeBean;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.entity.OtherPayBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OtherPayActivity extends BaseActivity {

    private ListView islvGoodsList;
    private OtherPayShopAdapter otherPayShopAdapter;
    private TextView tvPrice;
    /**
     * Empty by default and replaced by the intent value, which may be null; the value is then sent
     * with both order requests.
     */
    private String orderId = "";
    private EditText etPhone;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_other_pay);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();

        setTitleBarViewTitle(R.string.other_pay);

        islvGoodsList = findViewById(R.id.islv_GoodsList, false);
        tvPrice = findViewById(R.id.tv_Price, false);
        etPhone = findViewById(R.id.et_Phone, false);
        findViewById(R.id.tv_SendBtn, true);
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_SendBtn));

        otherPayShopAdapter = new OtherPayShopAdapter(this, null);
        islvGoodsList.setAdapter(otherPayShopAdapter);

        orderId = getIntent().getStringExtra(WebConfig.OrderIdKey);

        // Without an order id, neither the detail request nor the referee request runs.
        if (orderId != null && orderId.length() > 0) {
            postPaymentDetile();
            GetrefereeInfo();
        }

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        if (v.getId() == R.id.tv_SendBtn) {
            // The checks run in order, empty input first and then AppUtils.isMobile, so only a
            // non-empty number that passes both reaches postApplyPay.
            if (etPhone.getText().toString().trim().isEmpty()) {
                showToast(getString(R.string.hint_input_phone));
            } else if (!AppUtils.isMobile(etPhone.getText().toString().trim())) {
                showToast(getString(R.string.phone_err));
            } else {
                postApplyPay();
            }
        }

    }

    //获取其它支付订单详情
    private void postPaymentDetile() {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OrderidKey, orderId);

        postData(WebConfig.PaymentDetileUrl, map, new Y_NetWorkSimpleResponse<OtherPayBean>() {
            @Override
            public void successResponse(OtherPayBean o) {
                dismissNetWorkState();
                if (o.getCode() == WebConfig.SuccessCode) {
                    otherPayShopAdapter.setData(o.getData());
                    // Sums every goods line in every group as unit price times num, using
                    // originalPrice when currentPrice is exactly 0. Building each BigDecimal from
                    // Double.toString keeps every step exact in decimal, so 0.1 plus 0.2 gives
                    // 0.3, not 0.30000000000000004. For example, a line with currentPrice 0,
                    // originalPrice 19.9 and num 2 adds 39.8.
                    double price = 0;
                    for (int i = 0; i < o.getData().size(); i++) {
                        for (int j = 0; j < o.getData().get(i).getGoodsList().size(); j++) {
                            if(o.getData().get(i).getGoodsList().get(j).getCurrentPrice()==0){
                                BigDecimal decimal1 = new BigDecimal(Double.toString(o.getData().get(i).getGoodsList().get(j).getOriginalPrice()));
                                BigDecimal decimal2 = new BigDecimal(Double.toString(o.getData().get(i).getGoodsList().get(j).getNum()));
                                BigDecimal decimal3 = new BigDecimal(Double.toString(price));
                                price =decimal3.add(decimal1.multiply(decimal2)).doubleValue();

                            } else {
                                BigDecimal decimal1 = new BigDecimal(Double.toString(o.getData().get(i).getGoodsList().get(j).getCurrentPrice()));
                                BigDecimal decimal2 = new BigDecimal(Double.toString(o.getData().get(i).getGoodsList().get(j).getNum()));
                                BigDecimal decimal3 = new BigDecimal(Double.toString(price));
                                price =decimal3.add(decimal1.multiply(decimal2)).doubleValue();
                            }

                        }
                    }
                    // Postage is taken from the first group only and added once to the goods
                    // total; for example, a goods total of 39.8 with postage 10 shows ￥ followed
                    // by doubleToString(49.8).
                    if (o.getData() != null && o.getData().size() > 0 && o.getData().get(0) != null) {
                        tvPrice.setText("￥" + AppUtils.doubleToString(price+o.getData().get(0).getPostage()));
                    }
                } else {
                    showToast(o.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int errorCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, OtherPayBean.class);
    }

    //发送它方支付通知
    private void postApplyPay() {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OrderidKey, orderId);
        // The phone is trimmed the same way it was checked in widgetClick.
        map.put(WebConfig.PhoneKey, etPhone.getText().toString().trim());

        postData(WebConfig.ApplyPaymentUrl, map, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity baseEntity) {
                dismissNetWorkState();
                if (baseEntity.getCode() == WebConfig.SuccessCode) {
                    showToast(getResources().getString(R.string.send_suc));
                } else {
                    showToast(baseEntity.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int errorCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    /**
     * Fetches the referee info using only the token; on the success code its mobile number is
     * written into the phone field, and otherwise the field is left as it is.
     */
    private void GetrefereeInfo() {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);

        postData(WebConfig.GetrefereeInfo, map, new Y_NetWorkSimpleResponse<GetrefereeBean>() {
            @Override
            public void successResponse(GetrefereeBean baseEntity) {
                dismissNetWorkState();
                if (baseEntity.getCode() == WebConfig.SuccessCode) {
                    etPhone.setText(baseEntity.getData().getMobile());
                }
            }

            @Override
            public void failResponse(JSONObject response, int errorCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, GetrefereeBean.class);
    }
}
