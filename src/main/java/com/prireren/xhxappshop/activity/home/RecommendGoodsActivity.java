/*
 * Shows the goods of one recommendation category in a staggered grid, with a SortView that
 * reorders them by newness, sales count or price. The category id and title come from the
 * launching Intent. Every request is built by initPosRecomTypeDataParam from the shared fields
 * typeId, page and the three sort flags, then posted by postRecomTypeData. Refresh, load-more and
 * each sort tap first change page or the flags and only then rebuild the request. Replies replace
 * the grid on page 1, append on later pages, toggle load-more by the last-page flag, and roll page
 * back on failure.
 */
package com.prireren.xhxappshop.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.RecommendHomeAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.RecommendTypeMormBean;
import com.prireren.xhxappshop.interfaces.isort.IGoodsSort;
import com.prireren.xhxappshop.view.SortView;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 推荐位商品列表
 */

public class RecommendGoodsActivity extends BaseActivity {
    private SwipeRefreshLayout srlRefresh;
    private StaggeredGridView sdvGridView;
    private SortView sortView;
    private RecommendHomeAdapter recommendHomeAdapter;

    /**
     * Overwritten in initData by the Intent extra stored under GoodsTypeIdKey, and sent back under
     * that same key.
     */
    private String typeId = "";
    private int page = 1;
    // -1: not sorted by this field; 0/1 toggle the sort direction
    private int newgood = -1;
    private int sellnum = -1;
    private int price = -1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_recommend_goods);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        srlRefresh = findViewById(R.id.srl_Refresh, false);
        sdvGridView = findViewById(R.id.sdv_GridView, false);
        sdvGridView.setPullLoadEnable(false);
        recommendHomeAdapter = new RecommendHomeAdapter(this, null);
        sdvGridView.setAdapter(recommendHomeAdapter);
        sortView = findViewById(R.id.sv_sortview, false);
        typeId = getIntent().getStringExtra(WebConfig.GoodsTypeIdKey);
        setTitleBarViewTitle(getIntent().getStringExtra(WebConfig.NameKey));
        srlRefresh.setRefreshing(true);
        initPosRecomTypeDataParam();
    }

    /**
     * Builds the parameter map from the current field values on each call, so a request always
     * reflects the latest page and sort state. The sort flags go out as their integer text; for
     * example, price -1 is sent as "-1".
     */
    private void initPosRecomTypeDataParam() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.GoodsTypeIdKey, typeId);
        map.put(WebConfig.PageNoKey, page + "");
        map.put("newGood", newgood + "");
        map.put("sellNum", sellnum + "");
        map.put("price", price + "");
        postRecomTypeData(map);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initPosRecomTypeDataParam();
            }
        });
        sdvGridView.setXListViewListener(new StaggeredGridView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                initPosRecomTypeDataParam();
            }
        });
        sortView.setSortListener(new IGoodsSort() {
            @Override
            public void reflash() {
                // Clears all three flags to -1 and reloads page 1, then tells the SortView to
                // reset its indicators with the key "all".
                page = 1;
                newgood = -1;
                sellnum = -1;
                price = -1;
                initPosRecomTypeDataParam();
                sortView.resetImageViewBG("all", 0);
            }

            @Override
            public void orderByNewGood() {
                // Cycles the flag. The first tap (-1) and a tap after 0 both give 1, and a tap
                // after 1 gives 0, so successive taps go -1, 1, 0, 1, 0.
                switch (newgood) {
                    case -1:
                        newgood = 1;
                        break;
                    case 0:
                        newgood = 1;
                        break;
                    case 1:
                        newgood = 0;
                        break;
                }
                // Sorting by one field clears the other two to -1 and restarts at page 1, so at
                // most one flag is non-negative in any request.
                page = 1;
                sellnum = -1;
                price = -1;
                sortView.resetImageViewBG("newGood", newgood);
                initPosRecomTypeDataParam();
            }

            @Override
            public void orderBySellNum() {
                // Same cycle as orderByNewGood, applied to the sales-count flag.
                switch (sellnum) {
                    case -1:
                        sellnum = 1;
                        break;
                    case 0:
                        sellnum = 1;
                        break;
                    case 1:
                        sellnum = 0;
                        break;
                }
                page = 1;
                newgood = -1;
                price = -1;
                sortView.resetImageViewBG("sellNum", sellnum);
                initPosRecomTypeDataParam();
            }

            @Override
            public void orderByPrice() {
                switch (price) {
                    case -1:
                        price = 1;
                        break;
                    case 0:
                        price = 1;
                        break;
                    case 1:
                        price = 0;
                        break;
                }
                // Example: with sellnum at 1, tapping price sets price to 1 and sellnum back to
                // -1. The next request then sends page 1, newGood -1, sellNum -1 and price 1.
                page = 1;
                newgood = -1;
                sellnum = -1;
                sortView.resetImageViewBG("price", price);
                initPosRecomTypeDataParam();
            }
        });
    }

    private void postRecomTypeData(Map<String, String> params) {
        postData(WebConfig.GetRecomClassMoreUrl, params, new Y_NetWorkSimpleResponse<RecommendTypeMormBean>() {
            @Override
            public void successResponse(RecommendTypeMormBean bean) {
                // Calls dismissNetWorkState before handling the reply; neither of the other two
                // callbacks calls it.
                dismissNetWorkState();
                srlRefresh.setRefreshing(false);
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // Page 1 replaces the adapter contents, so a new sort order or a refresh never
                    // mixes with rows from the previous order. Later pages are appended.
                    if (page == 1) {
                        recommendHomeAdapter.setData(bean.getData().getOrigItems());
                    } else
                        recommendHomeAdapter.addData(bean.getData().getOrigItems());
                    if (bean.getData().isIsLastPage())
                        sdvGridView.setPullLoadEnable(false);
                    else
                        sdvGridView.setPullLoadEnable(true);
                } else {
                    showToast(bean.getMsg());
                    if (page > 1)
                        page--;
                }
            }

            @Override
            public void failResponse(JSONObject object, int statusCode) {
                // Steps page back so the next load-more asks for the same page again. Page 1 is
                // never lowered.
                if (page > 1)
                    page--;
                srlRefresh.setRefreshing(false);
            }

            @Override
            public void endResponse() {
                // Besides undoing the increment and stopping the spinner, this callback also shows
                // the network-error toast.
                if (page > 1)
                    page--;
                srlRefresh.setRefreshing(false);
                showToast(RecommendGoodsActivity.this.getString(R.string.msg_networkerr));
            }
        }, RecommendTypeMormBean.class);
    }
}
