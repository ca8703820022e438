/*
 * Fetches a text by the type passed in the intent and displays it. The response title goes to the
 * title bar, and the content is parsed as HTML into a single TextView. Without a non-empty type no
 * request is sent and the screen stays blank.
 */
package com.prireren.xhxappshop.activity;

import android.text.Html;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.TextBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TextActivity extends BaseActivity{
    private String type;
    private TextView tvText;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_text);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();

        tvText=findViewById(R.id.tv_Text, false);

        type = getIntent().getStringExtra(WebConfig.TypeKey);
        // The type is the only request parameter, so the request is skipped when the type is
        // missing.
        if(type!=null && type.length()>0){
            postAgreement();
        }
    }

    /**
     * 发送请求，获取网络数据
     */
    private void postAgreement() {
        showNetWorkState();
        //请求参数
        Map<String, String> params = new HashMap<>();
        // Only the type is sent here. This request carries no token, unlike the store requests.
        params.put(WebConfig.TypeKey, type);
        postData(WebConfig.GetAgreementUrl, params, new Y_NetWorkSimpleResponse<TextBean>() {
            @Override
            public void successResponse(TextBean entity) {
                dismissNetWorkState();
                if (entity.getCode() == WebConfig.SuccessCode) {
                    // The title comes from the response, not from a string resource, so it stays
                    // unset until the request succeeds.
                    setTitleBarViewTitle(entity.getData().getTitle());
                    // Html.fromHtml turns the content's markup into styled text. The tags are
                    // rendered, not shown literally.
                    tvText.setText(Html.fromHtml(entity.getData().getContent()));
                } else {
                    showToast(entity.getMsg());
                    dismissNetWorkState();
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
            }
        }, TextBean.class);
    }

}
