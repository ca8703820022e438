/*
 * Shows recommended goods in a paged staggered grid, loaded from the favourite-list endpoint.
 * initData creates an empty list, hands it to the adapter and fetches the first page.
 * Swipe-to-refresh resets the page counter to 1 and load-more advances it, and both then call
 * postRecomData. Each reply either merges its items into the shared list and sets load-more from
 * the server's last-page flag, or rolls the counter back so the same page is requested again.
 */
package com.prireren.xhxappshop.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.FavouriteMoreAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.RecomListBean;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐商品列表
 */

public class FavouriterGoodsListActivity extends BaseActivity {

    private SwipeRefreshLayout srlRefresh;
    private StaggeredGridView sdvGridView;

    private int newgood = -1;
    private int sellnum = -1;
    private int price = -1;

    /**
     * The 1-based page number sent as PageNoKey; load-more raises it by one, refresh sets it back
     * to 1, and a failed or rejected reply lowers it by one but never below 1.
     */
    private int page = 1;

    /**
     * Created once in initData and given to the adapter; replies clear and append to this same
     * instance and then pass it to setData again.
     */
    private List<RecomListBean.DataBean.ItemsBean> favBeanList;
    private FavouriteMoreAdapter favouriteMoreAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_favourite_goods_list_layout);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.guess_what_you_like);
        srlRefresh = findViewById(R.id.srl_Refresh,false);

        sdvGridView = findViewById(R.id.sdv_GridView,false);
        // Load-more is on before any reply arrives; each successful reply then sets it from the
        // server's last-page flag.
        sdvGridView.setPullLoadEnable(true);
        favBeanList = new ArrayList<>();
        favouriteMoreAdapter = new FavouriteMoreAdapter(this,favBeanList);
        sdvGridView.setAdapter(favouriteMoreAdapter);
        postRecomData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postRecomData();
            }
        });

        sdvGridView.setXListViewListener(new StaggeredGridView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                postRecomData();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

    }

    private void postRecomData(){
        Map<String,String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.PageNoKey,page +"");

        postData(WebConfig.FavourateListUrl, map, new Y_NetWorkSimpleResponse<RecomListBean>() {
            @Override
            public void successResponse(RecomListBean jsonResult) {
                dismissNetWorkState();
                srlRefresh.setRefreshing(false);
                if(jsonResult.getCode() == WebConfig.SuccessCode){
                    if(jsonResult.getData().isIsLastPage()){
                        sdvGridView.setPullLoadEnable(false);
                    }else{
                        sdvGridView.setPullLoadEnable(true);
                    }

                    // Clearing depends on the server's first-page flag, not on the local counter:
                    // a refresh reply for page 1 marked first empties the list before adding,
                    // while a load-more reply for page 2 is appended after the rows already shown.
                    if(jsonResult.getData().isIsFirstPage())
                        favBeanList.clear();
                    favBeanList.addAll(jsonResult.getData().getItems());
                    favouriteMoreAdapter.setData(favBeanList);
                }else{
                    showToast(jsonResult.getMsg());
                    // Steps back after a rejected load-more so the next scroll asks for the same
                    // page again: page 3 rejected becomes 2, and the next load-more requests 3. A
                    // rejected page 1 stays at 1.
                    if(page>1){
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject resultData, int code) {
                // A failed request rolls the page back the same way and stops the refresh spinner,
                // but shows no toast.
                if(page>1){
                    page--;
                }
                srlRefresh.setRefreshing(false);
            }

            @Override
            public void endResponse() {
                // endResponse is handled as a network error: it rolls the page back, stops the
                // spinner and shows the network-error toast.
                if(page>1){
                    page--;
                }
                srlRefresh.setRefreshing(false);
                showToast(getString(R.string.msg_networkerr));
            }
        },RecomListBean.class);
    }
}
