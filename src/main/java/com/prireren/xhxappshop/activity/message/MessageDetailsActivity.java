/*
 * Sets up the message-details screen: its layout, the immersive title bar and heading, and the
 * title, time and content text views.
 */
package com.prireren.xhxappshop.activity.message;

import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;

/**
 * 消息详情
 */
public class MessageDetailsActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;

    public void setRootView() {
        setContentView(R.layout.activity_message_details);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.messge_details);

        tvTitle = findViewById(R.id.tv_Title, false);
        tvTime = findViewById(R.id.tv_Time, false);
        tvContent = findViewById(R.id.tv_Content, false);
    }
}
