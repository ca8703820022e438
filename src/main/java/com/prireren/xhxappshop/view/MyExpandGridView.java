/*
 * A GridView that measures itself tall enough to show every row and reports taps that land on
 * empty space rather than on an item. onMeasure replaces the height spec so the grid never scrolls
 * on its own. onTouchEvent tracks a tap through the isClick flag and the moveDistance anchor:
 * ACTION_DOWN sets them, ACTION_MOVE checks them, and ACTION_UP reads them. This tracking runs
 * only after setOnTouchInvalidPositionListener has been given a listener.
 */
package com.prireren.xhxappshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class MyExpandGridView extends GridView {
    /**
     * True from ACTION_DOWN until the finger drifts more than 100 px vertically; ACTION_UP reads
     * it to tell a tap from a drag.
     */
    private boolean isClick;
    /**
     * Raw screen Y used as the drift anchor; -1 means no touch event has been seen yet.
     */
    private float moveDistance = -1;
    public MyExpandGridView(Context context) {
        super(context);
    }

    public MyExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits of a MeasureSpec;
        // with AT_MOST the grid is offered that height and measures all its rows instead of a
        // scrolling window.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);


        super.onMeasure(widthMeasureSpec, expandSpec);
    }



    public static interface OnTouchInvalidPositionListener
    {
        /**
         * 触摸位置pointToPosition == -1，回调该接口
         * @return
         * 如果是ACTION_UP事件，返回true，表示触发事件，false表示切断事件触发
         * 其他事件可任意返回
         */
        boolean onTouchInvalidPosition(int motionEvent, View view);
    }
    //自定义接口对象
    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    //这是监听器回调
    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener l) {
        mTouchInvalidPosListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //如果自定义接口对象空，返回默认onTouchEvent();
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(event);
        }
        // Seeds the anchor from the first event received, so a MOVE that arrives before any DOWN
        // still compares against a real position.
        if(moveDistance==-1)
        moveDistance=event.getRawY();
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            isClick = true;
            //记录按钮位置y
            moveDistance=event.getRawY();


        }

        if(event.getAction() ==MotionEvent.ACTION_MOVE){
            // Example: DOWN at raw Y 500 and MOVE to 601 passes 600, so the gesture stops counting
            // as a tap and the anchor moves to 601.
            if((event.getRawY()>moveDistance+100)||event.getRawY()<moveDistance-100){
                isClick = false;
                //记录按钮位置y
                moveDistance=event.getRawY();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A drag falls through to normal GridView handling, and the listener is not called.
            if(isClick == false){
                return super.onTouchEvent(event);
            }

            //如果GridView不可用
            if (!isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }

            //如果返回-1,则执行自定义接口方法
            //其他动作返回默认onTouchEvent();
            if (pointToPosition((int) event.getX(), (int) event.getY()) == -1) {
                //onTouchEvent();执行任意动作
                super.onTouchEvent(event);

                //返回自定义接口方法对象
                return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked(), this);
            }
        }

        //其他动作返回默认onTouchEvent();
        return super.onTouchEvent(event);
    }



}
