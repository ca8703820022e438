/*
 * Keeps a process-wide stack of weak references to activities so they can all be finished in one
 * call without keeping them in memory.
 */
package com.prireren.xhxappshop.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Activity 管理：每个页面创建时入栈（BaseActivity），退出登录等场合一次关闭全部
 */
public class AppManger {
    private static AppManger instance;
    /**
     * 弱引用，已销毁的页面可被回收
     */
    private final Stack<WeakReference<Activity>> activityStack = new Stack<>();

    private AppManger() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManger getAppManager() {
        if (instance == null) {
            instance = new AppManger();
        }
        return instance;
    }

    /**
     * 添加 Activity 到堆栈
     */
    public synchronized void addActivity(Activity activity) {
        // Duplicates are not checked; entries leave the stack only when finishAllActivity clears
        // it.
        activityStack.add(new WeakReference<>(activity));
    }

    /**
     * 结束所有 Activity
     */
    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> reference : activityStack) {
            Activity activity = reference.get();
            // Skips references already cleared by garbage collection and activities that are
            // already finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
