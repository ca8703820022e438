/*
 * Shows the user's credit-line status and lets the user apply to open it. getWhiteBarInfo decides
 * the screen: if the system feature is off, a notice is shown. Otherwise the user's status picks
 * between showing the available and total amounts with a details button, showing the agreement row
 * and apply button, or a not-opened notice. Clicks toggle agreement, open the policy and rules
 * pages, or act on the apply button, whose current text decides whether it applies or opens the
 * details page. Applying asks for confirmation and disables the button while the request runs; on
 * success it reloads the status so the screen follows the new state.
 */
package com.prireren.xhxappshop.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.HelpActivity;
import com.prireren.xhxappshop.activity.TextActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.WhiteBarBean;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineWhiteBarActivity extends BaseActivity {

    private TextView tvNotOpenWhite, tvApplyBtn, tvCanUserMoney, tvSumMoney;
    private RelativeLayout rlAgree, rlTopLayout;
    /**
     * Mirrors the checkbox image; it must be true before the apply button does anything, and an
     * opened account sets it to true itself.
     */
    private boolean isAgree;
    private ImageView ivAgree;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_white_bar);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.mine_white_bar);

        tvNotOpenWhite = findViewById(R.id.tv_NotOpenWhite, false);
        tvApplyBtn = findViewById(R.id.tv_ApplyBtn, true);
        rlAgree = findViewById(R.id.rl_Agree, false);
        rlTopLayout = findViewById(R.id.rl_TopLayout, false);

        // The ids passed true here are the ones widgetClick switches on, so these two views need
        // no fields.
        findViewById(R.id.tv_RuleBtn, true);//规则说明
        findViewById(R.id.tv_PolicyBtn, true);//协议
        tvCanUserMoney = findViewById(R.id.tv_CanUserMoney, false);
        tvSumMoney = findViewById(R.id.tv_SumMoney, false);
        ivAgree = findViewById(R.id.iv_Agree, true);

        //设置皮肤
        SkinUtils.setViewBackColor(this, findViewById(R.id.rl_TopLayout));
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_ApplyBtn));
        SkinUtils.setViewTextColor(this, (TextView) findViewById(R.id.tv_PolicyBtn));
        // Requested last so every view it updates is already bound.
        getWhiteBarInfo();
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);

        // Declared once and created anew in each case that starts another screen.
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_Agree:
                // The image flips to the opposite state before the flag does, so the icon and the
                // flag stay in step.
                if (isAgree) {
                    ivAgree.setImageResource(R.mipmap.fxk_nor);
                } else {
                    ivAgree.setImageResource(R.mipmap.fxk_sel);
                }
                isAgree = !isAgree;
                break;
            case R.id.tv_PolicyBtn:
                //协议
                bundle = new Bundle();
                bundle.putString(WebConfig.TypeKey, "2");
                startAct(TextActivity.class, bundle);
                break;
            case R.id.tv_ApplyBtn:
                // Checked first, so an unchecked box blocks both applying and opening the details
                // page.
                if (!isAgree) {
                    showToast(getString(R.string.hint_agree_protocol_of_usage));
                    return;
                }
                // The button label doubles as state: the apply text sends an application, and any
                // other text, such as the details label set for an opened account, opens the
                // details page.
                if (tvApplyBtn.getText().toString().equals(getString(R.string.to_apply_for_opening))) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setTvContent(getString(R.string.msg_cmopenwhitebar));
                    confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                        // The first listener only closes the dialog; the second one submits.
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-enabled in each of the three request callbacks, whatever the
                            // outcome.
                            tvApplyBtn.setEnabled(false);//提交申请中，防止多次申请
                            getOpenWhiteBarInfo();//申请开通白条
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else {
                    startAct(UseWhiteBarDetailsActivity.class);
                }
                break;
            case R.id.tv_RuleBtn:
                //规则
                bundle = new Bundle();
                bundle.putString(StringConfig.TypeID, "7");
                startAct(HelpActivity.class, bundle);
                break;
        }
    }

    /**
     * 申请开通白条
     */
    private void getOpenWhiteBarInfo() {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.MarkKey, "1");
        // Only the returned message is shown, so the plain message callback type is used rather
        // than a parsed bean.
        postData(WebConfig.SetWhiteBarUrl, map, new NetWorkResponse() {
            @Override
            public void successResponse(String msg) {
                dismissNetWorkState();
                tvApplyBtn.setEnabled(true);
                showToast(msg);
                getWhiteBarInfo();//重新获取状态
            }

            @Override
            public void failResponse(JSONObject object, String msg) {
                showToast(msg);
                tvApplyBtn.setEnabled(true);
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                tvApplyBtn.setEnabled(true);
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        });
    }


    /**
     * 获取白条信息
     */
    private void getWhiteBarInfo() {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.getWhiteBarInfoUrl, map, new Y_NetWorkSimpleResponse<WhiteBarBean>() {
            @Override
            public void successResponse(final WhiteBarBean bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // A system flag other than 1 shows only the not-enabled notice and ignores the
                    // user status.
                    if (bean.getData().getIsSysUseIou() == 1) {
                        // Status 1 shows the amounts and the details label, 2 shows the agreement
                        // row and the apply button, and 3 sets the not-opened text; any other
                        // value changes nothing.
                        switch (bean.getData().getIsUserUseIou()) {
                            case 1:
                                // Set true because the agreement row is hidden for an opened
                                // account, which would otherwise leave the details button blocked
                                // by the agreement check.
                                isAgree = true;
                                rlTopLayout.setVisibility(View.VISIBLE);
                                tvNotOpenWhite.setVisibility(View.GONE);
                                tvApplyBtn.setVisibility(View.VISIBLE);
                                tvApplyBtn.setText(getString(R.string.user_white_bar_details));
                                rlAgree.setVisibility(View.GONE);
                                // The available and total amounts are numbers, so they are turned
                                // into text before display.
                                tvCanUserMoney.setText(String.valueOf(bean.getData().getIouAccount()));
                                tvSumMoney.setText(String.valueOf(bean.getData().getIouLimit()));
                                break;
                            case 2:
                                //给一个同意按钮和申请开通按钮
                                tvApplyBtn.setVisibility(View.VISIBLE);
                                rlAgree.setVisibility(View.VISIBLE);
                                tvNotOpenWhite.setVisibility(View.GONE);
                                break;
                            case 3:
                                tvNotOpenWhite.setText(getString(R.string.not_open_white_bar));
                                break;
                        }
                    } else {
                        tvNotOpenWhite.setText(getString(R.string.msg_sysnotopenfunction));//未启用
                    }
                } else {
                    showToast(bean.getMsg());
                }
            }

            // Only the indicator is hidden here; no message is shown for this failure.
            @Override
            public void failResponse(JSONObject object, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, WhiteBarBean.class);
    }
}
