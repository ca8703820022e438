/*
 * Shows the user's account detail records in a paged list with pull-to-refresh and load-more.
 * initData shows the refresh spinner and requests page 1. The refresh listener resets page to 1,
 * and the load-more listener increments it, before both call the same request method. Each
 * successful response either replaces the list (page 1) or appends to it, and enables load-more
 * only while the server reports more pages. On any failure the page number is rolled back, so the
 * next attempt asks for the same page again.
 */
package com.prireren.xhxappshop.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.AccountDetailsAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.AccountListBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountDetailsActivity extends BaseActivity {

    private SwipeRefreshLayout srlRefresh;
    private LoadListView llvLoadView;
    private AccountDetailsAdapter accountDetailsAdapter;
    /**
     * One-based page number sent with each request; refresh, load-more and the response callbacks
     * all read or change it.
     */
    private int page = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_account_details);
    }


    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.account_details);
        srlRefresh = findViewById(R.id.srl_Refresh, false);
        llvLoadView = findViewById(R.id.llv_LoadView, false);
        // Load-more stays off until a response reports that more pages exist, so an empty first
        // screen cannot trigger a request for page 2.
        llvLoadView.setPullLoadEnable(false);
        // Starts with no rows; the first successful response fills it through setData.
        accountDetailsAdapter = new AccountDetailsAdapter(this, null);
        llvLoadView.setAdapter(accountDetailsAdapter);
        srlRefresh.setRefreshing(true);
        getUserAccountListData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getUserAccountListData();
            }
        });
        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                getUserAccountListData();
            }
        });
    }

    private void getUserAccountListData() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.AccountInfoListUrl, params, new Y_NetWorkSimpleResponse<AccountListBean>() {
            @Override
            public void successResponse(AccountListBean response) {
                srlRefresh.setRefreshing(false);
                if (response.getCode() == WebConfig.SuccessCode) {
                    // Page 1, from the first load or a pull-to-refresh, replaces the rows; later
                    // pages are appended.
                    if (page == 1)
                        accountDetailsAdapter.setData(response.getData().getOrigItems());
                    else
                        accountDetailsAdapter.addData(response.getData().getOrigItems());
                    if (response.getData().isIsLastPage()) {
                        llvLoadView.setPullLoadEnable(false);
                    } else {
                        llvLoadView.setPullLoadEnable(true);
                    }
                } else {
                    showToast(response.getMsg());
                    // Undoes the increment from onLoadMore. After a failed page 3 request, page
                    // returns to 2, so the next load-more asks for page 3 again; page 1 is never
                    // decremented.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject response, int statusCode) {
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void endResponse() {
                srlRefresh.setRefreshing(false);
                showToast(getString(R.string.msg_networkerr));
                if (page > 1) {
                    page--;
                }
            }
        }, AccountListBean.class);
    }
}
