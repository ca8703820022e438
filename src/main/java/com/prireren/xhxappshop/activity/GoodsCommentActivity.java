/*
 * Lists the reviews of one product, named by the "goodsId" intent extra, in a pull-to-refresh list
 * with load-more. Both gestures call getGoodsCommentList with the shared page counter: refresh
 * sets it to 1 and load-more raises it by one. The reply replaces the adapter's rows on page 1 and
 * appends to them on later pages. Server errors and failed requests undo the increment.
 */
package com.prireren.xhxappshop.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.CommentAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.OrderBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsCommentActivity extends BaseActivity {

    /**
     * Taken from the intent in initData and sent as the "goodsId" request field.
     */
    private String goodsId = "";
    private int page = 1;

    private SwipeRefreshLayout srlRefresh;
    private LoadListView llvLoadView;

    private CommentAdapter commentAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_goods_comment);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.goods_comment);
        srlRefresh = findViewById(R.id.srl_Refresh,false);
        llvLoadView = findViewById(R.id.llv_LoadView,false);
        // Load-more stays off until a reply reports that more pages exist.
        llvLoadView.setPullLoadEnable(false);


        // The adapter starts with no data; the first successful reply fills it through setData.
        commentAdapter = new CommentAdapter(this,null);
        llvLoadView.setAdapter(commentAdapter);

        goodsId = getIntent().getStringExtra("goodsId");

        // With a null or empty id the first load is skipped and the spinner is not shown, but a
        // later swipe-refresh still sends a request with whatever goodsId holds.
        if(goodsId != null && goodsId.length() > 0) {
            getGoodsCommentList();
            srlRefresh.setRefreshing(true);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getGoodsCommentList();
            }
        });

        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                getGoodsCommentList();
            }
        });
    }

    //请求商品评价列表
    public void getGoodsCommentList(){
        Map<String,String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("goodsId",goodsId);
        map.put(WebConfig.PageNoKey,page+"");
        postData(WebConfig.GoodsAppraiseListUrl, map, new Y_NetWorkSimpleResponse<OrderBean>() {
            @Override
            public void successResponse(OrderBean jsonResult) {
                srlRefresh.setRefreshing(false);
                if(jsonResult.getCode() == WebConfig.SuccessCode){

                    // A null item list leaves both the adapter rows and the load-more state as
                    // they were.
                    if(jsonResult.getData().getItems() != null){
                        if(jsonResult.getData().isIsLastPage()){
                            llvLoadView.setPullLoadEnable(false);
                        }else{
                            llvLoadView.setPullLoadEnable(true);
                        }

                        // The local counter chooses between replacing and appending: page 1 (the
                        // first load or a refresh) replaces the rows, and page 2 or later is
                        // appended after them.
                        if(page == 1)
                            commentAdapter.setData(jsonResult.getData().getItems());
                        else
                            commentAdapter.addData(jsonResult.getData().getItems());

                    }
                }else{
                    showToast(jsonResult.getMsg());
                    // Rolls back a rejected load-more so it is retried: page 2 rejected returns to
                    // 1, and the next scroll asks for 2 again.
                    if(page>1)
                        page--;
                }
            }

            @Override
            public void failResponse(JSONObject resultData, int code) {
                srlRefresh.setRefreshing(false);
                if(page>1)
                    page--;
            }

            @Override
            public void endResponse() {
                // endResponse is handled as a network error: it stops the spinner, shows the toast
                // and rolls the page back.
                srlRefresh.setRefreshing(false);
                showToast(getString(R.string.msg_networkerr));
                if(page>1)
                    page--;
            }
        },OrderBean.class);
    }
}
