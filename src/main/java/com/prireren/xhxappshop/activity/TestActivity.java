/*
 * Test screen that loads the activity_test layout and configures the immersive bar. It sets a
 * status bar view, a purple navigation bar, full-screen mode and then a purple status bar, calling
 * init() after each step to apply the settings made so far.
 */
package com.prireren.xhxappshop.activity;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;

public class TestActivity extends BaseActivity {
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_test);
    }

    @Override
    public void initData() {
        super.initData();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        mImmersionBar.statusBarView(R.id.top_view)
                .navigationBarColor(R.color.purple)
                .fullScreen(true)
                .init();

        mImmersionBar.statusBarColor(R.color.purple)
                .init();


    }
}
