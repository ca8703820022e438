package com.prireren.xhxappshop.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自动轮播的ViewPager（Banner）。
 * startAutoScroll() 后每隔 interval 毫秒翻到下一页，到最后一页后回到第一页；
 * 手指按住时暂停，松开后继续。setBorderAnimation(true) 时首尾之间的跳转带滑动动画，
 * 并且在第一页右滑、最后一页左滑时也能首尾相接（左右无限滚动）。
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int MSG_SCROLL = 0;
    /**
     * 默认轮播间隔
     */
    private static final long DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    private boolean isAutoScroll = false;
    private boolean isBorderAnimation = true;
    // 手指按下时暂停了轮播，松开后要恢复
    private boolean isStopByTouch = false;
    private float downX;
    private final int touchSlop;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL) {
                scrollOnce();
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 开始自动轮播
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    /**
     * 轮播间隔（毫秒），从下一次翻页起生效
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 首尾之间跳转时是否显示滑动动画
     */
    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    private void sendScrollMessage(long delayTimeInMills) {
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delayTimeInMills);
    }

    // 翻到下一页，最后一页之后回到第一页
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            setCurrentItem(0, isBorderAnimation);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            if (isAutoScroll) {
                isStopByTouch = true;
                handler.removeMessages(MSG_SCROLL);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isStopByTouch) {
                isStopByTouch = false;
                sendScrollMessage(interval);
            }
        }
        int itemBeforeUp = getCurrentItem();
        float distanceX = ev.getX() - downX;
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP && isBorderAnimation && getCurrentItem() == itemBeforeUp) {
            slideOverBorder(distanceX);
        }
        return handled;
    }

    // 第一页继续右滑到最后一页，最后一页继续左滑回到第一页
    private void slideOverBorder(float distanceX) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int last = adapter.getCount() - 1;
        if (getCurrentItem() == 0 && distanceX > touchSlop) {
            setCurrentItem(last, true);
        } else if (getCurrentItem() == last && distanceX < -touchSlop) {
            setCurrentItem(0, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            sendScrollMessage(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口后不再轮播，重新显示时恢复
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }
}
