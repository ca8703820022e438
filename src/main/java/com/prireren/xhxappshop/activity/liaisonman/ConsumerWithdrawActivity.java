/*
 * Collects a withdrawal request and posts it to the server. The user types an amount and picks a
 * payout type from a dialog. The type chosen decides which account fields are shown and which of
 * them postApply sends, and postApply finds the type by comparing the label text with the dialog's
 * strings. On a success code the screen sets RESULT_OK and finishes, which ConsumerIncomeActivity
 * uses as its signal to reload. The question icon and the explanation text open help and text
 * screens with fixed type values.
 */
package com.prireren.xhxappshop.activity.liaisonman;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.HelpActivity;
import com.prireren.xhxappshop.activity.TextActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消费提现
 */
public class ConsumerWithdrawActivity extends BaseActivity {
    private EditText etPrice;

    private TextView tvType;

    private EditText etAccessName;
    private EditText etAccess;
    private EditText etBank;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_consumer_withdraw);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.consumer_withdraw);

        // The question icon, the explanation text, the type row and the apply button are the views
        // registered with true that widgetClick handles.
        findViewById(R.id.iv_Question, true);

        findViewById(R.id.tv_Explain, true);
        findViewById(R.id.rl_Type, true);

        SkinUtils.setViewTextColor(this, (TextView) findViewById(R.id.tv_Explain));

        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_ApplyBtn));

        etPrice = findViewById(R.id.et_Price, false);
        etAccessName = findViewById(R.id.et_AccessName, false);
        etAccess = findViewById(R.id.et_Access, false);
        etBank = findViewById(R.id.et_Bank, false);

        findViewById(R.id.tv_ApplyBtn,true);

        tvType = findViewById(R.id.tv_Type, false);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.iv_Question:{
                Bundle bundle=new Bundle();
                bundle.putString(StringConfig.TypeID,"7");
                startAct(HelpActivity.class,bundle);
            }break;
            case R.id.tv_Explain:{
                Bundle bundle=new Bundle();
                bundle.putString(WebConfig.TypeKey,"4");
                startAct(TextActivity.class,bundle);
            }break;
            case R.id.rl_Type:{
                showSelectType();
            }break;
            case R.id.tv_ApplyBtn:{
                // An empty amount is ignored without any message; the text is not checked for
                // being a number here.
                if(etPrice.getText().toString().trim().isEmpty()){
                    return;
                }
                postApply();
            }break;
        }
    }

    private void showSelectType(){
        // Index order matters: onClick switches on the index, and postApply compares tvType's text
        // with these exact strings, so a relabelled option must be changed in both places.
        final String[] strList={"会员卡","支付宝","微信","银行卡"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setItems(strList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    // Member card needs no account details, so all three account fields are hidden
                    // and none of them is sent.
                    case 0:{
                        tvType.setText(strList[which]);
                        etAccessName.setVisibility(View.GONE);
                        etAccess.setVisibility(View.GONE);
                        etBank.setVisibility(View.GONE);
                    }break;
                    // Alipay and WeChat show the same two fields, account name and account number,
                    // and keep the bank field hidden.
                    case 1:{
                        tvType.setText(strList[which]);
                        etAccessName.setVisibility(View.VISIBLE);
                        etAccess.setVisibility(View.VISIBLE);
                        etBank.setVisibility(View.GONE);
                    }break;
                    case 2:{
                        tvType.setText(strList[which]);
                        etAccessName.setVisibility(View.VISIBLE);
                        etAccess.setVisibility(View.VISIBLE);
                        etBank.setVisibility(View.GONE);
                    }break;
                    // Bank card is the only choice that also shows the bank field.
                    case 3:{
                        tvType.setText(strList[which]);
                        etAccessName.setVisibility(View.VISIBLE);
                        etAccess.setVisibility(View.VISIBLE);
                        etBank.setVisibility(View.VISIBLE);
                    }break;
                }
            }
        });
        builder.show();
    }

    private void postApply(){
        // The progress indicator opened here is dismissed by every callback.
        showNetWorkState();
        Map<String,String> map=new HashMap<>();
        map.put(WebConfig.TokenKey,BaseApplication.uToken);
        map.put(WebConfig.AmountKey,etPrice.getText().toString().trim());
        // Any other label, member card included, sends only the token and the amount.
        if(tvType.getText().toString().equals("支付宝")||tvType.getText().toString().equals("微信")){
            map.put(WebConfig.AccTypeKey,tvType.getText().toString());
            map.put(WebConfig.AccNameKey,etAccessName.getText().toString().trim());
            map.put(WebConfig.AccNumKey,etAccess.getText().toString().trim());
        }else if(tvType.getText().toString().equals("银行卡")){
            // For a bank card, the account-type key carries the bank name typed by the user rather
            // than the label shown in tvType.
            map.put(WebConfig.AccTypeKey,etBank.getText().toString().trim());
            map.put(WebConfig.AccNameKey,etAccessName.getText().toString().trim());
            map.put(WebConfig.AccNumKey,etAccess.getText().toString().trim());
        }
        postData(WebConfig.ApplyWithdrawUrl, map, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity entity) {
                dismissNetWorkState();
                if(entity.getCode()==WebConfig.SuccessCode){
                    // Set before finish so the opening screen receives RESULT_OK in
                    // onActivityResult and reloads its balance.
                    setResult(RESULT_OK);
                    // A member-card withdrawal is reported as complete, while every other type is
                    // reported as waiting to be processed.
                    if(!tvType.getText().toString().equals("会员卡")){
                        showToast("申请成功，等待处理");
                    }else{
                        showToast("提现成功");
                    }
                    finish();
                }else{
                    // On an error code the screen stays open, so the user can change the form and
                    // try again.
                    showToast(entity.getMsg());
                    dismissNetWorkState();
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int status) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
            }
        }, BaseEntity.class);
    }
}
