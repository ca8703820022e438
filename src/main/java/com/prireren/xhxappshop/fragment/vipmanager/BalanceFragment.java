/*
 * Card balance lookup screen: the user enters a card number and payment password, and tapping
 * search posts them with the session token to the balance endpoint. A response with the success
 * code fills the holder name and balance rows and makes them visible. Any other code shows the
 * server message as a toast, and a failed request hides both rows. Child views are looked up once
 * during inflation and kept in fields that the network callbacks later use.
 */
package com.prireren.xhxappshop.fragment.vipmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.CardInfoBean;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.utils.MD5Utils;
import com.prireren.xhxappshop.view.ToastView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 余额查询
 */
public class BalanceFragment extends FrameFragmentV4 {

    /**
     * Root view kept so that initView can find the child views right after inflation.
     */
    private View view;

    private EditText edtCardNumber;
    private EditText edtCardPwd;
    private EditText edtName;
    private EditText edtBalance;

    /**
     * Row containers for name and balance; they are made visible only when setPayCardInfo receives
     * a non-null value for them.
     */
    private View rltNameInfo;
    private View rltBalanceInfo;


    private TextView btnSearch;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_balance_layout, container, false);
        initView();
        return view;
    }

    private void initView() {
        edtCardNumber = findViewById(view, R.id.et_card_number,false);
        edtCardPwd = findViewById(view, R.id.et_pay_pwd, false);
        edtName = findViewById(view, R.id.et_name,false);
        edtBalance = findViewById(view, R.id.et_balance, false);

        rltNameInfo = findViewById(view, R.id.rlt_name_info, false);
        rltBalanceInfo = findViewById(view, R.id.rlt_balance_info,false);

        // Only the search button gets the fragment as its listener, so it is the one view whose
        // clicks reach widgetClick.
        btnSearch = findViewById(view, R.id.tv_search, true);
    }


    @Override
    protected void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.tv_search:
                postYKTBalanceData();
                break;
        }
    }

    /**
     * 发送余额查询请求
     */
    public void postYKTBalanceData() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("yktNum", edtCardNumber.getText().toString().trim());
        // The password is trimmed and then hashed with MD5 before sending; neither field is
        // checked for emptiness here.
        map.put("yktPwd", MD5Utils.makeMD5(edtCardPwd.getText().toString().trim()));

        // The class argument tells the request how to parse the response into a CardInfoBean.
        BaseActivity.postData(WebConfig.YKTBalanceUrl, map, new Y_NetWorkSimpleResponse<CardInfoBean>() {
            @Override
            public void successResponse(CardInfoBean cardInfoBean) {
                // A parsed response can still carry a failure code, so card info is shown only for
                // SuccessCode.
                if (cardInfoBean.getCode() == WebConfig.SuccessCode) {
                    //卡信息
                    if (cardInfoBean.getData() != null) {
                        // The account value is turned into text by concatenating it with an empty
                        // string, so the balance passed on is never null.
                        setPayCardInfo(cardInfoBean.getData().getUserName(), cardInfoBean.getData().getAccount() + "");
                    }
                } else {
                    if(cardInfoBean.getMsg() != null)
                        ToastView.showToast(cardInfoBean.getMsg(),BalanceFragment.this.getContext());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int i) {
                // Hiding both rows keeps a failed lookup from leaving an earlier name and balance
                // on screen.
                rltNameInfo.setVisibility(View.GONE);
                rltBalanceInfo.setVisibility(View.GONE);

            }

            @Override
            public void endResponse() {
                rltNameInfo.setVisibility(View.GONE);
                rltBalanceInfo.setVisibility(View.GONE);
            }
        }, CardInfoBean.class);

    }


    /**
     * 设置卡信息
     */
    public void setPayCardInfo(String mName, String balance) {
        // Each row is handled on its own: a null value leaves that row's text and visibility as
        // they were.
        if (mName != null) {
            edtName.setText(mName);
            rltNameInfo.setVisibility(View.VISIBLE);
        }
        if (balance != null) {
            // Prefixes the balance with the fullwidth yen currency sign, so an account of 100
            // shows as ￥100.
            edtBalance.setText("\uffe5" + balance);
            rltBalanceInfo.setVisibility(View.VISIBLE);
        }
    }


}
