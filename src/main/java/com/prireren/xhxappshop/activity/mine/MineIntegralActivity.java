/*
 * Shows the user's points summary above a paged list of points records, with pull-to-refresh and
 * load-more. Two requests run side by side: one fills the three header totals, and the other fills
 * or extends the list for the current page. The page field is the shared state: refresh sets it to
 * 1, load-more raises it before requesting, and a failed list request lowers it again so the next
 * pull asks for the same page. Load-more stays off until a list response says more pages exist.
 */
package com.prireren.xhxappshop.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.IntegralAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.IntegralInfoBean;
import com.prireren.xhxappshop.entity.IntegralListBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineIntegralActivity extends BaseActivity {

    private LoadListView llvLoadView;
    private SwipeRefreshLayout srlRefresh;
    private IntegralAdapter integralAdapter;
    private TextView tvSumIntegral, tvGetMonthIntegral, tvPayMonthIntegral;
    /**
     * 1-based page number sent with each list request; it rises only in onLoadMore and falls only
     * on a failed list request while above 1.
     */
    private int page = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_integral);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.mine_integral);
        srlRefresh = findViewById(R.id.srl_Refresh, false);
        llvLoadView = findViewById(R.id.llv_LoadView, false);
        // Disabled until the first list response reports whether a later page exists.
        llvLoadView.setPullLoadEnable(false);

        // The header is inflated with no parent and added to the list, so the totals scroll with
        // the records.
        View view = LayoutInflater.from(this).inflate(R.layout.top_mine_integral_layout, null);
        initHeadView(view);

        llvLoadView.addHeaderView(view);

        // Starts with no data; the first successful list response supplies the rows through
        // setData.
        integralAdapter = new IntegralAdapter(this, null);
        llvLoadView.setAdapter(integralAdapter);
        // Turned on by hand for the first load because this is not a user pull; only the list
        // callbacks turn it off, and the info request never does.
        srlRefresh.setRefreshing(true);

        getIntegralInfoData();
        getIntegralListData();
    }

    private void initHeadView(View view) {
        tvSumIntegral = view.findViewById(R.id.tv_SumIntegral);
        tvGetMonthIntegral = view.findViewById(R.id.tv_GetMonthIntegral);
        tvPayMonthIntegral = view.findViewById(R.id.tv_PayMonthIntegral);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the list response replace the rows instead of appending to
                // them.
                page = 1;
                getIntegralInfoData();
                getIntegralListData();
            }
        });
        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so the map carries the next page; failures undo this,
                // so if page 3 fails it falls back to 2 and the next pull asks for 3 again.
                page++;
                getIntegralListData();
            }
        });
    }

    /**
     * 获取积分信息
     */
    private void getIntegralInfoData() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.IntegralInfoUrl, map, new Y_NetWorkSimpleResponse<IntegralInfoBean>() {
            @Override
            public void successResponse(IntegralInfoBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    tvSumIntegral.setText(String.valueOf(bean.getData().getTotal()));
                    tvGetMonthIntegral.setText(String.valueOf(bean.getData().getAdd()));
                    tvPayMonthIntegral.setText(String.valueOf(bean.getData().getCost()));
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {

            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, IntegralInfoBean.class);
    }

    /**
     * 获取积分列表
     */
    private void getIntegralListData() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.IntegralListUrl, map, new Y_NetWorkSimpleResponse<IntegralListBean>() {
            @Override
            public void successResponse(IntegralListBean bean) {
                srlRefresh.setRefreshing(false);
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // Page 1 replaces the adapter's rows, as on first load and on refresh; later
                    // pages append.
                    if (page == 1) {
                        integralAdapter.setData(bean.getData().getItems());
                    } else {
                        integralAdapter.addData(bean.getData().getItems());
                    }

                    // On the last page load-more is switched off, so no request is made for a page
                    // past the end.
                    if (bean.getData().isIsLastPage()) {
                        llvLoadView.setPullLoadEnable(false);
                    } else {
                        llvLoadView.setPullLoadEnable(true);
                    }
                } else {
                    // A rejected response also rolls the page back, but never below 1.
                    if (page > 1) page--;
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                if (page > 1) page--;
                srlRefresh.setRefreshing(false);
            }

            @Override
            public void endResponse() {
                if (page > 1) page--;
                srlRefresh.setRefreshing(false);
                showToast(getString(R.string.msg_networkerr));
            }
        }, IntegralListBean.class);
    }
}
