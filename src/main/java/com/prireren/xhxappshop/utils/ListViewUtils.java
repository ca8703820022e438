/*
 * Shows a group-buy user list and rotates it on a main-thread Handler. The constructor builds the
 * adapter and binds it to the ListView. startAutoScroll posts a self-rescheduling task that moves
 * the first item to the end of the adapter's list every three seconds, and stopAutoScroll cancels
 * it. Callers read the rotated order through getCurrrentData, so click positions match what is on
 * screen.
 */
package com.prireren.xhxappshop.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.prireren.xhxappshop.adapter.UserInGroupAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.entity.UserInGroupBean;

import java.util.List;

/**
 * 拼团用户列表自动滚动：每隔一段时间把第一条移到最后，列表逐条向上轮换
 */
public class ListViewUtils {
    /**
     * 滚动间隔
     */
    private static final long SCROLL_TIME = 3000;
    private UserInGroupAdapter adapter;
    /**
     * Bound to the main looper, so the rotation and notifyDataSetChanged always run on the UI
     * thread, whatever thread calls start.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isScrolling = false;

    /**
     * Moves the head to the tail, so [A, B, C] becomes [B, C, A]. Lists of size 0 or 1 are left
     * alone. The task posts itself again on every run, so it keeps ticking until stopAutoScroll
     * removes it.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            List<UserInGroupBean.DataBean.ItemsBean> data = adapter.getData();
            if (data.size() > 1) {
                data.add(data.remove(0));
                adapter.notifyDataSetChanged();
            }
            handler.postDelayed(this, SCROLL_TIME);
        }
    };

    public ListViewUtils(Context context, ListView listView, List<UserInGroupBean.DataBean.ItemsBean> data) {
        adapter = new UserInGroupAdapter(context, data);
        listView.setAdapter(adapter);
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        // Without this flag a second start would queue a second task, and the list would then
        // rotate twice per interval.
        if (!isScrolling) {
            isScrolling = true;
            handler.postDelayed(scrollRunnable, SCROLL_TIME);
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        // removeCallbacks drops the pending post, which ends the self-rescheduling chain.
        isScrolling = false;
        handler.removeCallbacks(scrollRunnable);
    }

    /**
     * 点击某一条（position 为当前顺序中的位置）
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        adapter.setItemClickListener(onItemClickListener);
    }

    /**
     * 当前顺序的列表数据（与适配器共用同一个列表）
     */
    public List<UserInGroupBean.DataBean.ItemsBean> getCurrrentData() {
        return adapter.getData();
    }
}
