/*
 * Shows the signed-in user's credit score screen: initData binds the views, tints the circular
 * progress bar by skin type, and then requests the score with the session token. A successful
 * response fills in the score, its level text, the evaluation date and the progress bar. If the
 * code is not the success code, the server message is shown instead. Every callback hides the
 * loading indicator, and only endResponse adds the network-error toast.
 */
package com.prireren.xhxappshop.activity.mine;

import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.CreditPointsBean;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineCreditActivity extends BaseActivity {

    private CircularProgressBar cpbProgressBar;
    private TextView tvCredit, tvCreditAssess, tvEvaluateTime;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_credit);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.mine_credit);
        cpbProgressBar = findViewById(R.id.cpb_ProgressBar, false);
        tvCredit = findViewById(R.id.tv_Credit, false);
        tvCreditAssess = findViewById(R.id.tv_CreditAssess, false);
        tvEvaluateTime = findViewById(R.id.tv_EvaluateTime, false);

        // Skin types 0, 1 and 2 pick green, red or yellow; any other value leaves the bar with its
        // layout color.
        switch (SkinUtils.getSkinType(this)) {
            case 0:
                cpbProgressBar.setColor(getResources().getColor(R.color.xhxGreenColor));
                break;
            case 1:
                cpbProgressBar.setColor(getResources().getColor(R.color.xhxRedColor));
                break;
            case 2:
                cpbProgressBar.setColor(getResources().getColor(R.color.xhxYellowColor));
                break;
        }

        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.ll_Credit));

        // Called last so all four views are bound before a response can write to them.
        getCreditPointsInfo();
    }

    /**
     * 获取信用分信息
     */
    private void getCreditPointsInfo() {
        // Shown here and hidden in each of the three callbacks, so no outcome leaves it on screen.
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.getCreditPointsUrl, map, new Y_NetWorkSimpleResponse<CreditPointsBean>() {
            @Override
            public void successResponse(CreditPointsBean bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // The score is a number, so it is turned into text before it goes into the
                    // view.
                    tvCredit.setText(String.valueOf(bean.getData().getPreCredit()));
                    tvCreditAssess.setText(bean.getData().getLevel());
                    tvEvaluateTime.setText(getString(R.string.title_evaluatetime) + bean.getData().getDate());
                    // The progress value is passed through Double and narrowed to the float the
                    // progress bar takes, so 75 becomes 75.0f.
                    cpbProgressBar.setProgress(Double.valueOf(bean.getData().getProgress()).floatValue());
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, CreditPointsBean.class);
    }
}
