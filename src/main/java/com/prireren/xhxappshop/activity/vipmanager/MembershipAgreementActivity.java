/*
 * Shows a membership agreement built from two documents fetched one after the other, and on
 * agreement checks the user's profile before opening RegMembershipActivity. postDocData requests
 * document type "6" and renders it as HTML in a text view. Only after that succeeds does it
 * request type "7", whose title and HTML content go to the title view and a WebView. The agree
 * button fetches user info and stores the isIa flag on BaseApplication.userBean. It continues only
 * on a success code with that flag equal to 1 and a mobile number present, then passes the number
 * on.
 */
package com.prireren.xhxappshop.activity.vipmanager;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.HelpDocBean;
import com.prireren.xhxappshop.entity.UserInfoDataBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MembershipAgreementActivity extends BaseActivity {

    private TextView tvTitle, tvPolicy, btnAgree;
    private WebView webView;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_membership_agreement_layout);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle();
        tvTitle = findViewById(R.id.tv_agreement_title, false);
        tvPolicy = findViewById(R.id.tv_policy, false);
        webView = findViewById(R.id.wv_agreement, false);
        btnAgree = findViewById(R.id.tv_agree, true);
        postDocData("6");
    }

    /**
     * Takes the title from element 2 of the vip_manager string array instead of a single string
     * resource.
     */
    private void setTitleBarViewTitle() {
        ((TextView) findViewById(R.id.tv_Title)).setText(getResources().getStringArray(R.array.vip_manager)[2]);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_agree:
                postUserInfoData();
                break;
        }
    }

    /**
     * 获取文档
     *
     * @param type 文档类型
     */
    private void postDocData(final String type) {
        showNetWorkState();
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.TypeKey, type);
        postData(WebConfig.AgreementDocUrl, params, new Y_NetWorkSimpleResponse<HelpDocBean>() {

            @Override
            public void successResponse(HelpDocBean helpDocBean) {
                dismissNetWorkState();
                if (helpDocBean.getCode() == WebConfig.SuccessCode) {
                    // The type passed in picks the target view and also chains the requests: if
                    // "6" fails, "7" is never fetched, and the title and WebView stay empty.
                    switch (type) {
                        case "6":
                            tvPolicy.setText(Html.fromHtml(helpDocBean.getData().getContent()));
                            // The second request starts only after the first has rendered, so the
                            // two never run at once, and the progress state is shown again for it.
                            postDocData("7");
                            break;
                        case "7":
                            tvTitle.setText(helpDocBean.getData().getTitle());
                            // The content is loaded as-is with a null base URL, and the charset
                            // is passed as the encoding argument.
                            webView.loadDataWithBaseURL(null, helpDocBean.getData().getContent(), "text/html", "UTF-8", null);
                            break;
                    }
                } else {
                    showToast(helpDocBean.getMsg());
                }
            }


            @Override
            public void failResponse(JSONObject jsonObject, int responseErrCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                // Only this callback shows the network error message; failResponse just hides the
                // progress state.
                showToast(getString(R.string.msg_networkerr));
                dismissNetWorkState();
            }
        }, HelpDocBean.class);
    }

    /**
     * 获取用户信息数据
     */
    private void postUserInfoData() {
        showNetWorkState();
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.getUserInfoUrl, params, new Y_NetWorkSimpleResponse<UserInfoDataBean>() {

            @Override
            public void successResponse(UserInfoDataBean data) {
                dismissNetWorkState();
                if (data.getCode() == WebConfig.SuccessCode) {
                    // The flag is written to the shared user bean before the check, so the stored
                    // value is refreshed even when this check rejects the user.
                    BaseApplication.userBean.setIsIa(data.getData().getIsIa());
                    if (BaseApplication.userBean.getIsIa() != 1) {
                        showToast(getResources().getString(R.string.title_auth_err));
                        return;
                    }
                    // A null mobile is replaced with an empty string so the single isEmpty check
                    // below covers both a missing and an empty number.
                    if (data.getData().getMobile() == null) {
                        data.getData().setMobile("");
                    }
                    if (data.getData().getMobile().isEmpty()) {
                        showToast(getResources().getString(R.string.title_data_info_err));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(WebConfig.PhoneKey, data.getData().getMobile());
                    // The mobile number is the only data passed to the registration screen; this
                    // activity stays open.
                    startAct(RegMembershipActivity.class, bundle);
                } else {
                    showToast(data.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int responseErrCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, UserInfoDataBean.class);
    }
}
