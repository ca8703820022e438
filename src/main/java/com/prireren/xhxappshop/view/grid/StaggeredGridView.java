package com.prireren.xhxappshop.view.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 瀑布流：item 高度不一，每个 item 放进当前最矮的一列，默认两列。
 * 底部带加载更多的底栏：滑到底部或点击底栏时回调 IXListViewListener.onLoadMore()，
 * 页面拿到数据后再次调用 setPullLoadEnable(true/false) 决定是否还有下一页。
 */
public class StaggeredGridView extends ScrollView {

    private static final String TEXT_LOAD_MORE = "点击或上拉加载更多";
    private static final String TEXT_LOADING = "正在加载...";

    private ListAdapter mAdapter;
    private View mEmptyView;
    private IXListViewListener mListViewListener;

    private ColumnLayout mColumnLayout;
    private TextView mFooterText;
    private boolean mEnablePullLoad = false;
    // 已经在底部时不再重复回调，离开底部后再回到底部才算新的一次
    private boolean mAtBottom = false;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public StaggeredGridView(Context context) {
        super(context);
        initView(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFillViewport(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        mColumnLayout = new ColumnLayout(context);
        content.addView(mColumnLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mFooterText = new TextView(context);
        int padding = dp(12);
        mFooterText.setPadding(0, padding, 0, padding);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterText.setTextColor(Color.GRAY);
        mFooterText.setText(TEXT_LOAD_MORE);
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        content.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mColumnLayout.removeAllViews();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    /**
     * 设置列数
     */
    public void setColumnCount(int columnCount) {
        mColumnLayout.setColumnCount(columnCount);
    }

    /**
     * 没有数据时显示 emptyView，隐藏瀑布流
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyStatus();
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

    // 按适配器重新生成 item，已有的 item 作为 convertView 复用
    private void fillViews() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < mColumnLayout.getChildCount() ? mColumnLayout.getChildAt(i) : null;
            View view = mAdapter.getView(i, old, mColumnLayout);
            if (view != old) {
                if (old != null) {
                    mColumnLayout.removeViewAt(i);
                }
                mColumnLayout.addView(view, i);
            }
        }
        while (mColumnLayout.getChildCount() > count) {
            mColumnLayout.removeViewAt(mColumnLayout.getChildCount() - 1);
        }
        mAtBottom = false;
        updateEmptyStatus();
    }

    private void updateEmptyStatus() {
        if (mEmptyView == null) {
            return;
        }
        boolean empty = mAdapter == null || mAdapter.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        boolean atBottom = content != null && t + getHeight() >= content.getHeight() - mFooterText.getHeight();
        if (atBottom && !mAtBottom) {
            startLoadMore();
        }
        mAtBottom = atBottom;
    }

    /**
     * 加载更多的回调
     */
    public interface IXListViewListener {
        void onLoadMore();
    }

    /**
     * 按列摆放 item：列宽相等，每个 item 放到当前最矮的那一列下面
     */
    private class ColumnLayout extends ViewGroup {

        private int columnCount = 2;
        private final int spacing = dp(4);
        private int[] childLeft = new int[0];
        private int[] childTop = new int[0];

        ColumnLayout(Context context) {
            super(context);
        }

        void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int columnWidth = (width - getPaddingLeft() - getPaddingRight() - spacing * (columnCount - 1)) / columnCount;
            int[] columnHeights = new int[columnCount];
            int count = getChildCount();
            childLeft = new int[count];
            childTop = new int[count];
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = child.getLayoutParams();
                int childHeightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), childHeightSpec);
                // 找最矮的一列
                int column = 0;
                for (int c = 1; c < columnCount; c++) {
                    if (columnHeights[c] < columnHeights[column]) {
                        column = c;
                    }
                }
                childLeft[i] = getPaddingLeft() + column * (columnWidth + spacing);
                childTop[i] = getPaddingTop() + columnHeights[column];
                columnHeights[column] += child.getMeasuredHeight() + spacing;
            }
            int maxHeight = 0;
            for (int h : columnHeights) {
                maxHeight = Math.max(maxHeight, h);
            }
            setMeasuredDimension(width, maxHeight + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int count = Math.min(getChildCount(), childLeft.length);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(childLeft[i], childTop[i],
                        childLeft[i] + child.getMeasuredWidth(), childTop[i] + child.getMeasuredHeight());
            }
        }
    }
}
