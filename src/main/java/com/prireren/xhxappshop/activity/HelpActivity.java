/*
 * Shows a paged list of help entries for one help type, which is passed as the StringConfig.TypeID
 * extra. initData closes the activity when no type is given and otherwise loads page 1. Load-more
 * is the only paging gesture and advances the page. Each request shows the network-state indicator
 * and every callback dismisses it. On success page 1 replaces the adapter data and later pages are
 * appended.
 */
package com.prireren.xhxappshop.activity;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.HelpAdapterNew;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.HelpBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查看帮助
 */

public class HelpActivity extends BaseActivity {

    /**
     * Sent as TypeKey with every request; a null extra becomes "" so one emptiness check covers
     * both cases.
     */
    private String type;

    private int page = 1;

    private LoadListView llvLoadView;

    private HelpAdapterNew helpAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_help);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.help_center);
        llvLoadView = findViewById(R.id.llv_LoadView,false);
        helpAdapter = new HelpAdapterNew(this,null);
        llvLoadView.setAdapter(helpAdapter);
        // Load-more stays off until the first reply shows whether more pages exist.
        llvLoadView.setPullLoadEnable(false);

        type = getIntent().getStringExtra(StringConfig.TypeID);
        if(type == null)
            type = "";
        if(type.isEmpty()) {
            finish();
            // The return stops postHelpList from running with an empty type while the activity
            // finishes.
            return;
        }

        postHelpList();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                postHelpList();
            }
        });
    }

    public void postHelpList(){

        // The indicator is shown for every request, including load-more pages, and each of the
        // three callbacks dismisses it.
        showNetWorkState();

        Map<String,String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.TypeKey,type);
        map.put(WebConfig.PageNoKey,page + "");

        postData(WebConfig.GetHelpListUrl, map, new Y_NetWorkSimpleResponse<HelpBean>() {
            @Override
            public void successResponse(HelpBean jsonResult) {
                dismissNetWorkState();
                if(jsonResult.getCode() == WebConfig.SuccessCode){
                    // Page 1 replaces the adapter data and any later page is appended, e.g. page 2
                    // adds its entries below those of page 1.
                    if(page == 1)
                        helpAdapter.setData(jsonResult.getData().getItems());
                    else
                        helpAdapter.addData(jsonResult.getData().getItems());

                    if(jsonResult.getData().isIsLastPage()){
                        llvLoadView.setPullLoadEnable(false);
                    }else{
                        llvLoadView.setPullLoadEnable(true);
                    }

                }else{
                    showToast(jsonResult.getMsg());
                    // Rolls back a rejected load-more so the next scroll requests the same page;
                    // page 1 is left as it is.
                    if(page>1)
                        page--;
                }
            }

            @Override
            public void failResponse(JSONObject resultData, int code) {
                dismissNetWorkState();
                if(page>1)
                    page--;
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
                // endResponse is handled as a network error: it dismisses the indicator, shows the
                // toast and rolls the page back.
                if(page>1)
                    page--;
            }
        },HelpBean.class);
    }
}
