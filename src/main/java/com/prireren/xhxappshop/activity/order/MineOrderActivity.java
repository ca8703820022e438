/*
 * Hosts the user's order lists as six tabs over a ViewPager, each page being a MineOrderFragment
 * set up with a status code and an optional group flag. initData registers with EventBus, binds
 * the views, colours the tab indicator by skin, reads the starting tab from the intent and builds
 * the pages. An update event of type Update makes every page reload and switches tabs, while an
 * update event of any other type closes the screen. onDestroy unregisters, so the bus holds no
 * reference to the activity after it is gone.
 */
package com.prireren.xhxappshop.activity.order;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.SearchOrderActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.FragmentAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.event.UpdateOrderListEvent;
import com.prireren.xhxappshop.event.base.BaseEvent;
import com.prireren.xhxappshop.fragment.MineOrderFragment;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineOrderActivity extends BaseActivity {

    private TabLayout tlTabLayout;
    private ViewPager vpViewPager;
    private List<Fragment> fragmentList;
    private FragmentAdapter fragmentAdapter;
    private MineOrderFragment allFragment, waitPayFragment, waitSendFragment, waitTakeFragment, completeFragment, groupFragment;
    private int currentItem;
    private ImageView ivSearch;
    /**
     * Compared against the type carried by UpdateOrderListEvent in onEvent.
     */
    private static final int Update = 0x00000001;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_order);
    }

    @Override
    public void initData() {
        super.initData();
        // Registering here pairs with the unregister call in onDestroy; only events posted after
        // this point reach onEvent.
        EventBus.getDefault().register(this);
        initImmersionBar();


        setTitleBarViewTitle(R.string.mine_order);

        tlTabLayout = findViewById(R.id.tl_TabLayout, false);
        vpViewPager = findViewById(R.id.vp_ViewPager, false);
        // The search icon is registered for clicks and made visible, and widgetClick opens
        // SearchOrderActivity when it is tapped.
        ivSearch = findViewById(R.id.iv_order_search, true);
        findViewById(R.id.iv_order_search, false).setVisibility(View.VISIBLE);
        initSkin();
        // Index into the six tabs, defaulting to 0, the all tab; initFragment applies it only
        // after the adapter is set.
        currentItem = getIntent().getIntExtra(StringConfig.TypeKey, 0);
        initFragment();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        if (v.getId() == R.id.iv_order_search) {
            startAct(SearchOrderActivity.class);
        }
    }


    /**
     * Skin types 0, 1 and 2 select green, red and yellow indicators; any other value leaves the
     * indicator colour unchanged.
     */
    private void initSkin() {
        int skinType = SkinUtils.getSkinType(this);
        switch (skinType) {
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

    //初始化碎片数据
    private void initFragment() {
        // The order of these labels must match the order in which fragments are added below,
        // because tab position i and page i describe the same list.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.all));
        list.add(getString(R.string.group));
        list.add(getString(R.string.wait_pay));
        list.add(getString(R.string.wait_send));
        list.add(getString(R.string.wait_take));
        list.add(getString(R.string.complete));

        tlTabLayout.setTabMode(TabLayout.MODE_FIXED);
        tlTabLayout.addTab(tlTabLayout.newTab().setText(list.get(0)));
        tlTabLayout.addTab(tlTabLayout.newTab().setText(list.get(1)));
        tlTabLayout.addTab(tlTabLayout.newTab().setText(list.get(2)));
        tlTabLayout.addTab(tlTabLayout.newTab().setText(list.get(3)));
        tlTabLayout.addTab(tlTabLayout.newTab().setText(list.get(4)));
        tlTabLayout.addTab(tlTabLayout.newTab().setText(list.get(5)));

        fragmentList = new ArrayList<>();

        // The pages differ only by setStatus and setIsGroup: all uses status 0, group uses status
        // 0 with group flag 1, wait pay uses 1, wait send 4, wait take 2 and complete 3.
        allFragment = new MineOrderFragment();
        allFragment.setStatus(0);

        groupFragment = new MineOrderFragment();
        groupFragment.setStatus(0);
        groupFragment.setIsGroup(1);

        waitPayFragment = new MineOrderFragment();
        waitPayFragment.setStatus(1);

        waitSendFragment = new MineOrderFragment();
        waitSendFragment.setStatus(4);

        waitTakeFragment = new MineOrderFragment();
        waitTakeFragment.setStatus(2);

        completeFragment = new MineOrderFragment();
        completeFragment.setStatus(3);


        fragmentList.add(allFragment);
        fragmentList.add(groupFragment);
        fragmentList.add(waitPayFragment);
        fragmentList.add(waitSendFragment);
        fragmentList.add(waitTakeFragment);
        fragmentList.add(completeFragment);

        // The adapter is built on first use; if it already exists, it is given the new fragment
        // list instead.
        if (fragmentAdapter == null) {
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        } else {
            fragmentAdapter.setFragments(fragmentList);
        }
        fragmentAdapter.setmTilteLis(list);
        vpViewPager.setAdapter(fragmentAdapter);

        // Selecting a page needs the adapter to be set first, otherwise there are no pages to
        // select.
        vpViewPager.setCurrentItem(currentItem);
        // A limit equal to the page count, six here, keeps every page retained, so onEvent can
        // update pages that are not on screen.
        vpViewPager.setOffscreenPageLimit(fragmentList.size());

        // Links tab taps and page swipes, so either one moves the other.
        tlTabLayout.setupWithViewPager(vpViewPager);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An Update event refreshes the status lists and switches to index 3, the wait send tab.
     */
    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
        // Events of other classes are ignored. The null checks cover an event that arrives before
        // initFragment has created the pages.
        if (baseEvent instanceof UpdateOrderListEvent) {
            if (((UpdateOrderListEvent) baseEvent).getType() == Update) {
                if (allFragment != null) {
                    allFragment.update();
                }
                if (groupFragment != null) {
                    groupFragment.update();
                }
                if (waitPayFragment != null) {
                    waitPayFragment.update();
                }
                if (waitSendFragment != null) {
                    waitSendFragment.update();
                }
                if (waitTakeFragment != null) {
                    waitTakeFragment.update();
                }
                if (completeFragment != null) {
                    completeFragment.update();
                }
                vpViewPager.setCurrentItem(3);
            } else {
                finish();
            }
        }
    }

}
