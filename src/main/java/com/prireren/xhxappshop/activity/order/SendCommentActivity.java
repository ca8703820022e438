/*
 * Lets the user rate an item and post a review of it. initData takes a goods id and a goods-order
 * id from the intent. The rating bar listener writes a score label, and the send button checks
 * that label and the text. PostCommentInfo then posts both with the session token to the appraisal
 * URL. The send button stays disabled while a request is in flight.
 */
package com.prireren.xhxappshop.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.config.WebConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论发表页面
 */

public class SendCommentActivity extends BaseActivity {

    private EditText etContent;// 评论内容输入口
    private TextView tvSendBtn;// 发表评论按钮

    private RatingBar rbScore;

    private TextView tvScore;

    /**
     * Both ids come from the launching intent and are posted unchanged; either is null if the
     * caller left it out.
     */
    private String goodId;
    private String goodsOrderId;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_send_comment);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.send_comment);

        etContent = findViewById(R.id.et_Content, false);
        tvSendBtn = findViewById(R.id.tv_SendBtn, true);
        tvScore = findViewById(R.id.tv_Score, false);
        rbScore = findViewById(R.id.rb_Score, false);

        goodId = getIntent().getStringExtra("goodsId");
        goodsOrderId = getIntent().getStringExtra(WebConfig.GoodsOrderKey);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        rbScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            // The label holds the float's string form, so 3.5 stars becomes "7.0", and that exact
            // text is later posted as the score.
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // 将5星评分转成10分值
                tvScore.setText(String.valueOf(rating * 2));
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_SendBtn:

                // In this class the score label is written only by the rating listener, so an
                // empty label means the rating has not been changed yet.
                if (tvScore.getText().toString().isEmpty()) {
                    showToast(getString(R.string.msg_selectscore));
                    return;
                }

                // Content is trimmed, so input made only of spaces counts as empty here and is
                // also sent trimmed.
                if (etContent.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.msg_inputcomment));
                    return;
                }
                // Disabling the button before the request keeps repeated taps from posting the
                // same review twice; each of the three callbacks below enables it again.
                tvSendBtn.setEnabled(false);
                PostCommentInfo();
                break;
            default:
                break;
        }
    }


    private void PostCommentInfo() {
        showNetWorkState();

        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("goodsId", goodId);
        params.put(WebConfig.ContentKey, etContent.getText().toString().trim());
        // The score is sent as the label text, for example "7.0", not as the raw star rating.
        params.put(WebConfig.ScoreKey, tvScore.getText().toString());
        params.put(WebConfig.GoodsOrderKey, goodsOrderId);

        postData(WebConfig.AppraiseUrl, params, new NetWorkResponse() {
            @Override
            public void successResponse(String object) {
                dismissNetWorkState();
                // On success the server's response string itself is shown as the toast, and then
                // the page closes.
                showToast(object);
                tvSendBtn.setEnabled(true);
                finish();
            }

            @Override
            public void failResponse(JSONObject object, String info) {
                showToast(info);
                dismissNetWorkState();
                tvSendBtn.setEnabled(true);
            }

            // Reached when the request ends without a normal success or failure reply; it is shown
            // as a generic network error and the form stays open for a retry.
            @Override
            public void endResponse() {
                dismissNetWorkState();
                tvSendBtn.setEnabled(true);
                showToast(getString(R.string.msg_networkerr));
            }
        });
    }

}
