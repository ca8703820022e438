/*
 * Shows system and coupon messages in two tabs, each a MessageListFragment with its own list URL,
 * paged by a ViewPager linked to a TabLayout. initData finds the views, tints the tab indicator
 * for the current skin, then builds the fragments and adapter. The starting tab comes from the
 * intent's type extra.
 */
package com.prireren.xhxappshop.activity.message;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.FragmentAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.fragment.MessageListFragment;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 消息列表界面
 */
public class MessageListActivity extends BaseActivity {

    private TabLayout tlTabLayout;
    private ViewPager vpViewPager;
    private FragmentAdapter fragmentAdapter;
    private List<Fragment> fragmentList;

    private MessageListFragment msgListFragment;//系统消息
    private MessageListFragment couponMsgFragment;//优惠券消息


    public void setRootView() {
        setContentView(R.layout.activity_message_list);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.message);

        tlTabLayout = findViewById(R.id.tl_TabLayout, false);
        vpViewPager = findViewById(R.id.vp_ViewPager, false);

        initSkin();

        initFragment();
    }

    private void initSkin() {
        // Skin types 0, 1 and 2 give green, red and yellow indicators; any other value keeps the
        // indicator color from the layout.
        switch (SkinUtils.getSkinType(this)) {
            case 0:
                tlTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xhxGreenColor));
                break;
            case 1:
                tlTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xhxRedColor));
                break;
            case 2:
                tlTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.xhxYellowColor));
                break;
        }
    }

    private void initFragment() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.sys_msg));
        titles.add(getString(R.string.coupon_msg));

        tlTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager later clears these tabs and rebuilds them from the adapter's page
        // titles.
        tlTabLayout.addTab(tlTabLayout.newTab().setText(titles.get(0)));
        tlTabLayout.addTab(tlTabLayout.newTab().setText(titles.get(1)));

        fragmentList = new ArrayList<>();
        msgListFragment = new MessageListFragment();
        msgListFragment.setUrl(WebConfig.MyMessageListUrl);
        couponMsgFragment = new MessageListFragment();
        couponMsgFragment.setUrl(WebConfig.DiscountMessageListUrl);
        // Order matters: index 0 is system messages and index 1 is coupon messages, matching the
        // titles and the indices setCurrentItem picks.
        fragmentList.add(msgListFragment);
        fragmentList.add(couponMsgFragment);

        // The adapter is created only once; a later call gives the existing adapter the new
        // fragment list.
        if (fragmentAdapter == null) {
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        } else {
            fragmentAdapter.setFragments(fragmentList);
        }
        fragmentAdapter.setmTilteLis(titles);
        vpViewPager.setAdapter(fragmentAdapter);
        // The limit equals the page count of 2, so both fragments stay alive and keep their loaded
        // lists when the user switches tabs.
        vpViewPager.setOffscreenPageLimit(fragmentList.size());
        tlTabLayout.setupWithViewPager(vpViewPager);

        setCurrentItem();
    }

    private void setCurrentItem() {
        try {
            // Only the exact type "2335" opens the coupon tab. A missing extra makes equals throw
            // a NullPointerException, and the catch then opens the system tab.
            if (getIntent().getStringExtra(StringConfig.TypeKey).equals("2335")) {
                //通知优惠券
                vpViewPager.setCurrentItem(1);
            } else {
                //通知系统消息
                vpViewPager.setCurrentItem(0);
            }
        } catch (Exception e) {
            vpViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }
}
