/*
 * Shows a paged list of consumer income entries for the month string passed in the intent under
 * WebConfig.CurrentMonthKey. The page field is shared between the swipe listener, which resets it
 * to 1, and the load-more listener, which raises it before asking for the next page.
 * postYJIncomDetailsList sends token, month and page, then replaces the list for page 1 or appends
 * for later pages. If a request fails, its callbacks lower page again so the next load-more asks
 * for the same page.
 */
package com.prireren.xhxappshop.activity.liaisonman;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.ConsumerIncomeDetailsAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.ConsumerIncomeDetailsBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消费收入明细
 */
public class ConsumerIncomeDetailsActivity extends BaseActivity {
    private SwipeRefreshLayout srlRefresh;

    private LoadListView llvLoadView;
    private ConsumerIncomeDetailsAdapter consumerIncomeDetailsAdapter;

    /**
     * Number of the page most recently requested, never below 1.
     */
    private int page = 1;
    /**
     * Read once in initData and sent unchanged with every request; a missing extra leaves it null.
     */
    private String ymonth;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_consumer_income_details);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.consumer_income_details);

        srlRefresh = findViewById(R.id.srl_Refresh, false);

        llvLoadView = findViewById(R.id.llv_LoadView, false);
        // Load-more stays off until a response reports that more pages exist.
        llvLoadView.setPullLoadEnable(false);

        consumerIncomeDetailsAdapter = new ConsumerIncomeDetailsAdapter(this, null);
        llvLoadView.setAdapter(consumerIncomeDetailsAdapter);

        ymonth = getIntent().getStringExtra(WebConfig.CurrentMonthKey);

        srlRefresh.setRefreshing(true);
        postYJIncomDetailsList();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success path replace the list rather than append to it.
                page = 1;
                postYJIncomDetailsList();
            }
        });
        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so the success path appends. Example: page 2 becomes
                // 3; if that request fails, a callback sets it back to 2, so the next load-more
                // asks for page 3 again.
                page++;
                postYJIncomDetailsList();
            }
        });
    }

    private void postYJIncomDetailsList() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.CurrentMonthKey, ymonth);
        map.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.YJIncomDetailsUrl, map, new Y_NetWorkSimpleResponse<ConsumerIncomeDetailsBean>() {
            @Override
            public void successResponse(ConsumerIncomeDetailsBean dataBean) {
                srlRefresh.setRefreshing(false);
                if (dataBean.getCode() == WebConfig.SuccessCode) {
                    // The server's last-page flag decides whether load-more is offered after each
                    // successful response.
                    if (dataBean.getData().isIsLastPage()) {
                        llvLoadView.setPullLoadEnable(false);
                    } else {
                        llvLoadView.setPullLoadEnable(true);
                    }

                    if (dataBean.getData().getOrigItems() != null) {
                        // Page 1 replaces the adapter's rows; every later page appends to them.
                        if (page == 1) {
                            consumerIncomeDetailsAdapter.setData(dataBean.getData().getOrigItems());
                        } else {
                            consumerIncomeDetailsAdapter.addData(dataBean.getData().getOrigItems());
                        }
                    }
                } else {
                    showToast(dataBean.getMsg());
                    // The page > 1 guard keeps a failed first load from pushing page down to 0.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int status) {
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void endResponse() {
                // This callback also undoes the page step and, unlike failResponse, shows a
                // network-error toast.
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
                showToast(getString(R.string.msg_networkerr));
            }
        }, ConsumerIncomeDetailsBean.class);
    }
}
