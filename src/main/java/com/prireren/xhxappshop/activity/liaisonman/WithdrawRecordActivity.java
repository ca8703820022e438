/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. The page
 * field is shared by the refresh listener, the load-more listener and the response callbacks.
 * Refresh resets it to 1, load-more raises it before the request, and a page-1 result replaces the
 * list while later pages are appended. When a request fails, page is stepped back so the next
 * load-more asks for the same page again.
 */
package com.prireren.xhxappshop.activity.liaisonman;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.WithdrawRecordAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.WithdrawRecordBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 联系人模块
 *
 * <p>
 * 提现记录
 */
public class WithdrawRecordActivity extends BaseActivity {

    private SwipeRefreshLayout srlRefresh;
    private LoadListView llvLoadView;
    private WithdrawRecordAdapter withdrawRecordAdapter;

    /**
     * Page requested next, starting at 1; on failure it is lowered again but never below 1.
     */
    private int page = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_withdraw_record);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.withdraw_record);
        srlRefresh = findViewById(R.id.srl_Refresh, false);
        llvLoadView = findViewById(R.id.llv_LoadView, false);
        // Load-more stays off until the first response shows whether another page exists.
        llvLoadView.setPullLoadEnable(false);
        // Starts with no data; the first successful page-1 response fills it through setData.
        withdrawRecordAdapter = new WithdrawRecordAdapter(this, null);
        llvLoadView.setAdapter(withdrawRecordAdapter);
        // Shows the spinner for the first load, which is started here directly and not by a pull.
        srlRefresh.setRefreshing(true);
        postWithdrawList();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postWithdrawList();
            }
        });

        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request, e.g. with page 2 shown, page 3 is requested.
                page++;
                postWithdrawList();
            }
        });
    }

    private void postWithdrawList() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.WithdrawListUrl, params, new Y_NetWorkSimpleResponse<WithdrawRecordBean>() {
            @Override
            public void successResponse(WithdrawRecordBean withdrawRecordBean) {
                srlRefresh.setRefreshing(false);
                if (withdrawRecordBean.getCode() == WebConfig.SuccessCode) {
                    // Load-more stays on only while the server says this is not the last page.
                    if (withdrawRecordBean.getData().isIsLastPage()) {
                        llvLoadView.setPullLoadEnable(false);
                    } else {
                        llvLoadView.setPullLoadEnable(true);
                    }

                    // A null item list leaves the current rows as they are.
                    if (withdrawRecordBean.getData().getOrigItems() != null) {
                        if (page == 1) {
                            withdrawRecordAdapter.setData(withdrawRecordBean.getData().getOrigItems());
                        } else {
                            withdrawRecordAdapter.addData(withdrawRecordBean.getData().getOrigItems());
                        }
                    }
                } else {
                    showToast(withdrawRecordBean.getMsg());
                    // Rolls back the page raised by load-more, e.g. a failed request for page 3
                    // sets page back to 2.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject response, int errorNo) {
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void endResponse() {
                // Also stops the spinner, rolls back the page, and shows the network-error toast.
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
                showToast(getString(R.string.msg_networkerr));
            }
        }, WithdrawRecordBean.class);
    }
}
