/*
 * Shows one year of consumer income: a line with the usable amount and a list of income entries,
 * fetched from the server for the year held in the year field. initData sets that year from
 * DateUtils.getYear() and loads it. The last and next buttons step the year down or up and reload,
 * and a swipe reloads the same year. The withdraw row opens ConsumerWithdrawActivity for a result,
 * and a RESULT_OK reply triggers a reload so the amount shown follows the withdrawal. Every load
 * goes through postYJIncomList, and each of its callbacks clears the refresh spinner.
 */
package com.prireren.xhxappshop.activity.liaisonman;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.ConsumerIncomeAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.ConsumerIncomeBean;
import com.prireren.xhxappshop.utils.DateUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消费收入
 */
public class ConsumerIncomeActivity extends BaseActivity {
    /**
     * Request code for the withdraw screen; onActivityResult reloads only when both this code and
     * RESULT_OK come back.
     */
    private final static int Update = 1;

    private SwipeRefreshLayout srlRefresh;

    private LoadListView llvLoadView;
    private ConsumerIncomeAdapter consumerIncomeAdapter;

    private TextView tvWithdraw;

    /**
     * Year currently on screen, shared by the buttons, the swipe listener and the result handler.
     * No lower or upper limit is applied when it is stepped.
     */
    private int year;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_consumer_income);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.consumer_income);

        srlRefresh = findViewById(R.id.srl_Refresh, false);

        // The ids passed with true are exactly the ones widgetClick switches on.
        findViewById(R.id.tv_LastBtn, true);
        findViewById(R.id.tv_NextBtn, true);

        llvLoadView = findViewById(R.id.llv_LoadView, false);
        // The income request carries no page number, so this list is loaded whole and load-more
        // stays off.
        llvLoadView.setPullLoadEnable(false);

        findViewById(R.id.tv_WithdrawRecord, true);
        SkinUtils.setViewTextColor(this, (TextView) findViewById(R.id.tv_WithdrawRecord));

        findViewById(R.id.rl_Withdraw, true);
        tvWithdraw = findViewById(R.id.tv_Withdraw, false);

        // The adapter starts without data and is filled only by a successful response.
        consumerIncomeAdapter = new ConsumerIncomeAdapter(this, null);
        llvLoadView.setAdapter(consumerIncomeAdapter);

        year = DateUtils.getYear();
        // The spinner is turned on by hand for the first load; the swipe gesture turns it on by
        // itself for later reloads.
        srlRefresh.setRefreshing(true);
        postYJIncomList(year + "");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_WithdrawRecord: {
                startAct(WithdrawRecordActivity.class);
            }
            break;
            case R.id.rl_Withdraw: {
                startAct(ConsumerWithdrawActivity.class, Update);
            }
            break;
            case R.id.tv_LastBtn: {
                // The field is changed before the request, so a failed load leaves the new year
                // selected while the list still shows the previous year's entries.
                year--;
                srlRefresh.setRefreshing(true);
                postYJIncomList(year + "");
            }
            break;
            case R.id.tv_NextBtn: {
                year++;
                srlRefresh.setRefreshing(true);
                postYJIncomList(year + "");
            }
            break;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads the year already selected; it does not return to the current
                // year.
                postYJIncomList(year + "");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Update && resultCode == RESULT_OK) {
            postYJIncomList(year + "");
        }
    }

    /**
     * The parameter shadows the year field; callers pass the field turned into a decimal string by
     * concatenation.
     */
    private void postYJIncomList(String year) {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.CurrentYearKey, year);
        postData(WebConfig.YJIncomUrl, map, new Y_NetWorkSimpleResponse<ConsumerIncomeBean>() {
            @Override
            public void successResponse(ConsumerIncomeBean dataBean) {
                srlRefresh.setRefreshing(false);
                if (dataBean.getCode() == WebConfig.SuccessCode) {
                    // With a success code but no data, neither the amount nor the list is touched,
                    // so the previous year's values stay on screen.
                    if (dataBean.getData() != null) {
                        tvWithdraw.setText("当前可使用金额为￥" + dataBean.getData().getTotal());
                        consumerIncomeAdapter.setData(dataBean.getData().getDetail());
                    }
                } else {
                    showToast(dataBean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int status) {
                srlRefresh.setRefreshing(false);
            }

            @Override
            public void endResponse() {
                srlRefresh.setRefreshing(false);
                // Besides clearing the spinner, this callback also tells the user there was a
                // network error.
                showToast(getString(R.string.msg_networkerr));
            }
        }, ConsumerIncomeBean.class);
    }
}
