package com.prireren.xhxappshop.view.LoadListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 上拉加载更多的ListView。
 * 开启加载更多后列表底部显示一个底栏：滑到底部停下或点击底栏时回调 IXListViewListener.onLoadMore()。
 * 页面拿到数据后再次调用 setPullLoadEnable(true/false)，决定是否还有下一页。
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TEXT_LOAD_MORE = "点击或上拉加载更多";
    private static final String TEXT_LOADING = "正在加载...";

    private IXListViewListener mListViewListener;

    // 底栏：外层一直挂在列表上，关闭加载更多时只隐藏里面的文字，高度变为0
    private LinearLayout mFooterLayout;
    private TextView mFooterText;
    private boolean mEnablePullLoad = false;

    public LoadListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOnScrollListener(this);

        mFooterLayout = new LinearLayout(context);
        mFooterLayout.setGravity(Gravity.CENTER);
        mFooterText = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        mFooterText.setPadding(0, padding, 0, padding);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterText.setTextColor(Color.GRAY);
        mFooterText.setText(TEXT_LOAD_MORE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterLayout.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mFooterText.setVisibility(View.GONE);
        // 底栏不算列表项，点击不走 OnItemClickListener
        addFooterView(mFooterLayout, null, false);
    }

    /**
     * 是否开启加载更多（还有下一页时传true）。每次调用都把底栏恢复为可加载状态。
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterText.setText(TEXT_LOAD_MORE);
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void startLoadMore() {
        if (!mEnablePullLoad) {
            return;
        }
        mEnablePullLoad = false;
        mFooterText.setText(TEXT_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动停下时最后一项（底栏）可见，说明已到底部
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 加载更多的回调
     */
    public interface IXListViewListener {
        void onLoadMore();
    }
}
