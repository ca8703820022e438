package com.prireren.xhxappshop.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 浮动层：铺在页面上方，里面的子View（如分享按钮）可以用手指拖到任意位置，松手后停在那里。
 * 轻点子View仍然是普通点击；空白处的触摸不拦截，交给下面的页面。
 */
public class DraggableFrameLayout extends FrameLayout {

    /**
     * The system's scaled movement threshold that separates a drag from a tap.
     */
    private final int touchSlop;
    // 正在拖动的子View
    private View dragView;
    private boolean isDragging = false;
    private float downX, downY;
    private int startLeft, startTop;
    // 拖动过的子View停留的位置，重新布局后保持不变
    private final Map<View, int[]> positions = new HashMap<>();

    /**
     * Delegates to the two-argument constructor so touchSlop is always initialized.
     */
    public DraggableFrameLayout(Context context) {
        this(context, null);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Scans from the last child, the one drawn on top, so overlapping children resolve to the
     * visible one. Invisible and gone children are skipped, and getHitRect works in this layout's
     * coordinates, which match the event's.
     */
    private View findChildUnder(float x, float y) {
        Rect rect = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            child.getHitRect(rect);
            if (rect.contains((int) x, (int) y)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception stays off on DOWN so the child can still handle a plain tap. Once a MOVE
        // passes touchSlop, returning true sends the child ACTION_CANCEL and routes the rest of
        // the gesture to onTouchEvent, using the start point and position recorded here.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                dragView = findChildUnder(ev.getX(), ev.getY());
                downX = ev.getX();
                downY = ev.getY();
                if (dragView != null) {
                    startLeft = dragView.getLeft();
                    startTop = dragView.getTop();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动超过系统阈值才算拖动，子View收到取消事件，不会触发点击
                if (dragView != null && (Math.abs(ev.getX() - downX) > touchSlop
                        || Math.abs(ev.getY() - downY) > touchSlop)) {
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // DOWN reaches this method only when no child consumed it, for example a child that is
            // not clickable. Returning false over empty space gives up the gesture so views
            // beneath receive it.
            case MotionEvent.ACTION_DOWN:
                // 子View没有消费的按下：按在子View上就准备拖动，按在空白处不处理
                dragView = findChildUnder(ev.getX(), ev.getY());
                if (dragView == null) {
                    return false;
                }
                downX = ev.getX();
                downY = ev.getY();
                startLeft = dragView.getLeft();
                startTop = dragView.getTop();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragView == null) {
                    return false;
                }
                // The same slop test as in interception, for drags that began on a child that does
                // not consume touches.
                if (!isDragging && (Math.abs(ev.getX() - downX) > touchSlop
                        || Math.abs(ev.getY() - downY) > touchSlop)) {
                    isDragging = true;
                }
                if (isDragging) {
                    // The position is computed from the total offset since DOWN rather than per
                    // event, so integer truncation does not add up over a long drag.
                    moveTo(dragView, startLeft + (int) (ev.getX() - downX), startTop + (int) (ev.getY() - downY));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                dragView = null;
                return true;
        }
        // Other actions, such as extra pointers, are consumed only while a child is being tracked.
        return dragView != null;
    }

    // 移动子View，不超出本布局的范围
    private void moveTo(View child, int left, int top) {
        // Clamps within the padded area. With width 1080, no padding and a 150 px child, maxLeft
        // is 930, so -20 becomes 0 and 1000 becomes 930. A child wider than the area ends up at
        // paddingLeft.
        int maxLeft = getWidth() - getPaddingRight() - child.getWidth();
        int maxTop = getHeight() - getPaddingBottom() - child.getHeight();
        left = Math.max(getPaddingLeft(), Math.min(left, maxLeft));
        top = Math.max(getPaddingTop(), Math.min(top, maxTop));
        // Offsetting moves the child without requesting a layout; the saved position keeps that
        // move through later layouts.
        child.offsetLeftAndRight(left - child.getLeft());
        child.offsetTopAndBottom(top - child.getTop());
        positions.put(child, new int[]{left, top});
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The FrameLayout pass first places every child by its gravity; dragged children are then
        // moved to their saved spot at their measured size.
        super.onLayout(changed, left, top, right, bottom);
        // 拖动过的子View回到拖动后的位置
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] position = positions.get(child);
            if (position != null) {
                child.layout(position[0], position[1], position[0] + child.getMeasuredWidth(),
                        position[1] + child.getMeasuredHeight());
            }
        }
    }
}
