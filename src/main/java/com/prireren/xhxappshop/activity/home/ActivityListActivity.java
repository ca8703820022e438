/*
 * Requests the paged list of goods activities from the server and keeps a page counter and the
 * load-more state in step with the replies. initData shows the spinner and sends page 1 at once.
 * initWidget wires pull-to-refresh to reset to page 1 and load-more to ask for the next page. The
 * success callback turns load-more on or off from the server's last-page flag. Error codes, failed
 * requests and the end callback stop the spinner and undo a page increment.
 */
package com.prireren.xhxappshop.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsActivityBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 活动列表
 */

public class ActivityListActivity extends BaseActivity {
    private SwipeRefreshLayout srlRefresh;
    private LoadListView llvLoadView;
    /**
     * Page number sent under PageNoKey. The rollback in the callbacks lowers it only after an
     * increment and never below 1.
     */
    private int page = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_list);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.activity_title);
        srlRefresh = findViewById(R.id.srl_Refresh, false);
        llvLoadView = findViewById(R.id.llv_LoadView, false);
        // Load-more is disabled until the first reply shows whether another page exists.
        llvLoadView.setPullLoadEnable(false);
        srlRefresh.setRefreshing(true);
        postGoodsActivityList();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postGoodsActivityList();
            }
        });
        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                postGoodsActivityList();
            }
        });
    }

    private void postGoodsActivityList() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.GoodsActivityListUrl, map, new Y_NetWorkSimpleResponse<GoodsActivityBean>() {
            @Override
            public void successResponse(GoodsActivityBean bean) {
                srlRefresh.setRefreshing(false);
                // Only a code equal to SuccessCode counts as success. Any other code shows the
                // server's message as a toast and steps page back.
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (bean.getData().isIsLastPage())
                        llvLoadView.setPullLoadEnable(false);
                    else
                        llvLoadView.setPullLoadEnable(true);
                    if (bean.getData().getItems() != null) {
                        if (page == 1) {

                        } else
                            ;
                    }
                } else {
                    showToast(bean.getMsg());
                    if (page > 1)
                        page--;
                }
            }

            @Override
            public void failResponse(JSONObject object, int statusCode) {
                srlRefresh.setRefreshing(false);
                if (page > 1)
                    page--;
            }

            @Override
            public void endResponse() {
                // Stops the spinner, undoes a load-more increment, and then shows the
                // network-error string.
                srlRefresh.setRefreshing(false);
                if (page > 1)
                    page--;
                showToast(ActivityListActivity.this.getString(R.string.msg_networkerr));
            }
        }, GoodsActivityBean.class);
    }
}
