/*
 * Makes a layout follow the finger when dragged. On down it stores the start point and the touch
 * offset. On move it re-lays itself out so the finger keeps that offset. On up, only a drag beyond
 * 2px commits the position as margins.
 */
package com.prireren.xhxappshop.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class FloatingRelativeLayout extends RelativeLayout {
    /**
     * temp[0] is the touch x inside the view, and temp[1] is raw y minus the view's top.
     */
    int[] temp = {0, 0};//reference the position of your current touch in the button.

    public FloatingRelativeLayout(Context context) {
        super(context);
    }

    public FloatingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FloatingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    int startX, startY;
    int left, top;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsumeEvent = false;
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                temp[0] = (int) event.getX();
                // For example, raw y 500 with top 300 gives temp[1] = 200, so a move to raw y 600
                // places the top at 400.
                temp[1] = y - getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                left = x - temp[0];
                top = y - temp[1];
                // Only the left edge is clamped, so the view can still be dragged past the top,
                // right or bottom.
                if (left < 0) {
                    left = 0;
                }
                // layout moves the view for now, but a later layout pass would undo it, which is
                // why ACTION_UP writes margins.
                layout(left, top, left + getWidth(), top + getHeight());
                break;

            case MotionEvent.ACTION_UP:
                // Only a real drag (beyond 2px) keeps the new position and consumes the event
                if (Math.abs(x - startX) > 2 || Math.abs(y - startY) > 2) {
                    // This cast requires the parent to supply RelativeLayout params, or it throws.
                    RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
                    params.setMargins(left, top, 0, 0);
                    setLayoutParams(params);
                    isConsumeEvent = true;
                }
                break;
            default:
                break;
        }
        // Down returns super's result, so the view must be clickable to receive the move and up
        // events at all. A short tap falls through to normal click handling.
        return isConsumeEvent ? true : super.onTouchEvent(event);
    }
}
