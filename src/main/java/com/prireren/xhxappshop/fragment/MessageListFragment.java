/*
 * Shows one paged message list fetched from a URL set by the host, with pull-to-refresh for the
 * first page and load-more for later pages. setUrl must be called before initData, since the URL
 * both picks the adapter's message type and is posted on every request. initData finds the views,
 * so it must run before initWidget, which attaches listeners to those same views. Both listeners
 * change the shared page counter and call getMessageListData, whose callbacks replace or append
 * adapter rows and turn load-more on or off from the server's last-page flag.
 */
package com.prireren.xhxappshop.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.MessageListAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.MessageBean;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageListFragment extends FrameFragmentV4 {
    private View view;
    /**
     * 1-based page number sent with each request; refresh resets it to 1 and load-more raises it
     * before posting.
     */
    private int page = 1;
    /**
     * Starts empty, which selects message type 2 in initData unless setUrl has already been
     * called.
     */
    private String url = "";
    private SwipeRefreshLayout srlRefresh;
    private LoadListView llvLoadView;
    private MessageListAdapter messageListAdapter;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message_list_layout, container, false);
        return view;
    }

    /**
     * 设置消息列表的请求地址
     *
     * @param url 请求地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void initData() {
        super.initData();
        srlRefresh = findViewById(view, R.id.srl_Refresh, false);
        llvLoadView = findViewById(view, R.id.llv_LoadView, false);
        // Load-more stays off until a successful response reports that more pages exist.
        llvLoadView.setPullLoadEnable(false);
        messageListAdapter = new MessageListAdapter(getActivity(), null);
        // Only an exact match with this URL selects type 1; any other URL, including the empty
        // default, selects type 2.
        if (url.equals(WebConfig.MyMessageListUrl)) {
            messageListAdapter.setMsgType(1);
        } else {
            messageListAdapter.setMsgType(2);
        }
        llvLoadView.setAdapter(messageListAdapter);

        // Shows the spinner for the first request; the success and fail callbacks hide it.
        srlRefresh.setRefreshing(true);
        getMessageListData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response replace the list instead of appending to it.
                page = 1;
                getMessageListData();
            }
        });
        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                getMessageListData();
            }
        });
    }

    /**
     * 查询信息列表
     */
    private void getMessageListData() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        // Page is sent as a decimal string, e.g. "2" for the second page.
        params.put(WebConfig.PageNoKey, page + "");
        BaseActivity.postData(url, params, new Y_NetWorkSimpleResponse<MessageBean>() {
            @Override
            public void successResponse(MessageBean messageBean) {
                srlRefresh.setRefreshing(false);
                if (messageBean.getCode() == WebConfig.SuccessCode) {
                    // Page 1 replaces the rows and later pages append, so a refresh drops rows
                    // added by earlier load-mores.
                    if (page == 1) {
                        messageListAdapter.setData(messageBean.getData().getItems());
                    } else {
                        messageListAdapter.addData(messageBean.getData().getItems());
                    }
                    // On the last page load-more is switched off so no further page is requested.
                    if (messageBean.getData().isIsLastPage()) {
                        llvLoadView.setPullLoadEnable(false);
                    } else {
                        llvLoadView.setPullLoadEnable(true);
                    }
                } else {
                    showToast(messageBean.getMsg());
                    // Rolls back the increment from onLoadMore so the next attempt asks for the
                    // same page again; e.g. a rejected page 3 leaves page at 2. Page 1 is never
                    // lowered.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int errorCode) {
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void endResponse() {
                // Also steps page back when above 1, then shows the network-error toast only while
                // the fragment is attached to an activity.
                if (page > 1) {
                    page--;
                }
                if (getActivity() != null)
                    showToast(getString(R.string.msg_networkerr));
            }
        }, MessageBean.class);
    }

}
