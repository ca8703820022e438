/*
 * Setup hooks that BaseActivity's onCreate calls in order: setTheme, setRootView, initData,
 * initWidget; widgetClick receives the routed clicks.
 */
package com.prireren.xhxappshop.activity.base;

import android.view.View;

public interface Y_FrameActivity {

    /**
     * 设置主题
     */
    void setTheme();

    /**
     * 初始化窗口接口
     */
    void setRootView();

    /**
     * 初始化布局控件
     */
    void initWidget();

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 控件点击的统一调用方法
     */
    void widgetClick(View v);

}
