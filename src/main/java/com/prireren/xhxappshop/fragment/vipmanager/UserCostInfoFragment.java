/*
 * Collects a card number and a payment password, checks that neither is empty, and opens
 * UserOrderListInfoActivity with the card number and an MD5 hash of the password as intent extras.
 */
package com.prireren.xhxappshop.fragment.vipmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.vipmanager.UserOrderListInfoActivity;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.utils.MD5Utils;

public class UserCostInfoFragment extends FrameFragmentV4 {
    private View view;
    private EditText edtCardNumber,edtCardPwd;
    private TextView btnSearch;
    /**
     * 构造View
     *
     * @return 布局layout
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_cost_layout,container,false);
        // Called right after inflation because the lookups need view, so the fields are set before
        // the fragment returns its layout.
        initView();
        return view;
    }

    private void initView(){
        edtCardNumber = findViewById(view,R.id.et_card_number,false);
        edtCardPwd = findViewById(view,R.id.et_pay_pwd,false);
        btnSearch = findViewById(view,R.id.tv_search,true);
    }

    /**
     * 控件点击事件
     *
     * @param v
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.tv_search:
                if(checked()){
                    Intent intent = new Intent();
                    intent.putExtra(WebConfig.YktCardNumKey,edtCardNumber.getText().toString().trim());
                    // Only the hash from MD5Utils goes into the intent; the trimmed plain password
                    // stays in the field.
                    intent.putExtra(WebConfig.PassWordKey, MD5Utils.makeMD5(edtCardPwd.getText().toString().trim()));
                    intent.setClass(getActivity(),UserOrderListInfoActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Checks the card number before the password and stops at the first empty one, so one toast
     * names the missing field; trimming makes input of only spaces count as empty.
     */
    private boolean checked(){
        String cardNumber = edtCardNumber.getText().toString().trim();
        String pwd = edtCardPwd.getText().toString().trim();
        if(TextUtils.isEmpty(cardNumber)){
            showToast(getResources().getString(R.string.hint_card_nub));
            return false;
        }
        if(TextUtils.isEmpty(pwd)){
            showToast(getResources().getString(R.string.hint_input_pwd));
            return false;
        }
        return true;
    }
}
