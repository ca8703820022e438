/*
 * Collects a logistics company and a waybill number for an existing return and posts them to the
 * write-return-info endpoint, together with the order id and return id taken from the launching
 * intent. initData binds the two fields and the save button, widgetClick checks that both fields
 * are filled, and postReturnInfo sends the request. When the server answers with the success code,
 * the screen closes with RESULT_OK.
 */
package com.prireren.xhxappshop.activity.order;

import android.view.View;
import android.widget.EditText;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.OrderBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddRefundActivity extends BaseActivity {

    private String orderId, returnId;
    private EditText etCompany, etNumber;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_add_refund);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();

        setTitleBarViewTitle(R.string.add_refund);

        // Both ids come only from the intent and are passed on unchanged; a missing extra leaves
        // the id null, and it is still put into the request map.
        orderId = getIntent().getStringExtra(WebConfig.OrderidKey);
        returnId = getIntent().getStringExtra(WebConfig.ReturnIdKey);

        etCompany = findViewById(R.id.et_Company, false);
        etNumber = findViewById(R.id.et_Number, false);
        findViewById(R.id.tv_SaveBtn, true);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        if (v.getId() == R.id.tv_SaveBtn) {
            // Each field is trimmed before the emptiness check and again before sending, so input
            // made only of spaces counts as empty and shows the fill-in-everything toast.
            if (!etCompany.getText().toString().trim().isEmpty() && !etNumber.getText().toString().trim().isEmpty()) {
                postReturnInfo(etCompany.getText().toString().trim(), orderId, returnId, etNumber.getText().toString().trim());
            } else {
                showToast("请将信息填写完整");
            }
        }

    }

    private void postReturnInfo(String company, String orderId, String returnId, String number) {
        showNetWorkState();

        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OrderidKey, orderId);
        map.put(WebConfig.ReturnIdKey, returnId);
        map.put(WebConfig.LogisticsCompanyKey, company);
        map.put(WebConfig.WaybillNumberKey, number);

        postData(WebConfig.WriteReturnInfoUrl, map, new Y_NetWorkSimpleResponse<OrderBean>() {
            @Override
            public void successResponse(OrderBean orderBean) {
                dismissNetWorkState();
                if (orderBean.getCode() == WebConfig.SuccessCode) {
                    // RESULT_OK tells the launching screen the info was saved; any other server
                    // code keeps this screen open and shows the server's message.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(orderBean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject s, int errorCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                // Each callback dismisses the loading indicator; this one also reports a network
                // error to the user.
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, OrderBean.class);
    }

}
