/*
 * Shows a countdown in a TextView that refreshes on a main-thread Handler. start() fixes an end
 * time on the elapsedRealtime clock and runs the tick at once. Each tick computes the remaining
 * time from that end time, shows it, and reposts itself to land on the next whole-second change
 * until it reaches zero. Detaching from the window cancels the ticks, and reattaching resumes them
 * from the same end time.
 */
package com.prireren.xhxappshop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时控件：start(毫秒) 后每秒刷新一次剩余时间，显示为 时:分:秒（超过一天时前面加“N天”），到0后停止；未开始时不显示。
 */
public class CountdownView extends TextView {

    // 结束时刻（SystemClock.elapsedRealtime 时间轴）
    private long endTime = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // The remainder is always recomputed from endTime, so a late or missed tick never
            // makes the display drift.
            long remain = getRemainTime();
            showTime(remain);
            if (remain > 0) {
                // 对齐到下一个整秒
                long delay = remain % 1000;
                handler.postDelayed(this, delay == 0 ? 1000 : delay);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时，millisecond 为剩余毫秒数，小于等于0时直接显示结束
     */
    public void start(long millisecond) {
        handler.removeCallbacks(tickRunnable);
        // elapsedRealtime does not jump when the user changes the wall clock, and negative input
        // is clamped so the end time is now.
        endTime = SystemClock.elapsedRealtime() + Math.max(0, millisecond);
        // Running once at once shows the starting value without waiting for the first delay.
        tickRunnable.run();
    }

    /**
     * 剩余毫秒数，已结束或未开始为0
     */
    public long getRemainTime() {
        return Math.max(0, endTime - SystemClock.elapsedRealtime());
    }

    private void showTime(long remain) {
        // 不足一秒按一秒显示，到0才显示结束
        long totalSeconds = (remain + 999) / 1000;
        long day = totalSeconds / 86400;
        long hour = totalSeconds % 86400 / 3600;
        long minute = totalSeconds % 3600 / 60;
        long second = totalSeconds % 60;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        setText(day > 0 ? day + "天 " + time : time);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticks resume only if time is left; an expired or unstarted view keeps its last text.
        if (getRemainTime() > 0) {
            handler.removeCallbacks(tickRunnable);
            tickRunnable.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 不在界面上时停止刷新，剩余时间照常按结束时刻计算
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }
}
