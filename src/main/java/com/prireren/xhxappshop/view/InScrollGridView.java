/*
 * A GridView that measures tall enough to show every row, for use inside a scrolling parent.
 */
package com.prireren.xhxappshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class InScrollGridView extends GridView {
    public InScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InScrollGridView(Context context) {
        super(context);
    }

    public InScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 让高度按全部内容展开，便于嵌套在滚动视图中
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size the 30-bit MeasureSpec size field holds, so
        // AT_MOST with it lets the grid take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
