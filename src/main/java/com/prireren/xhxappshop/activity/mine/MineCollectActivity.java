/*
 * Shows the user's saved items in two tabs, shops first and goods second. Each tab is a
 * MineCollectFragment given a choose type before it is handed to the pager adapter. initData finds
 * the tab strip and pager, colours the indicator for the active skin, then builds the pages and
 * links the tabs to the pager.
 */
package com.prireren.xhxappshop.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.FragmentAdapter;
import com.prireren.xhxappshop.fragment.MineCollectFragment;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MineCollectActivity extends BaseActivity {
    private TabLayout tlTabLayout;

    private ViewPager vpViewPager;

    private FragmentAdapter fragmentAdapter;

    private List<Fragment> fragmentList;

    private MineCollectFragment goodsCollectFragment;

    private MineCollectFragment shopCollectFragment;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_collect);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.mine_collect);

        tlTabLayout = findViewById(R.id.tl_TabLayout, false);
        vpViewPager = findViewById(R.id.vp_ViewPager, false);
        initSkin();
        initFragment();
    }

    private void initSkin() {
        // Skin types 0, 1 and 2 give green, red and yellow indicators; any other value keeps the
        // TabLayout default colour.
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
        titles.add(getString(R.string.shop));
        titles.add(getString(R.string.goods));

        tlTabLayout.setTabMode(TabLayout.MODE_FIXED);
        tlTabLayout.addTab(tlTabLayout.newTab().setText(titles.get(0)));
        tlTabLayout.addTab(tlTabLayout.newTab().setText(titles.get(1)));

        fragmentList = new ArrayList<>();
        shopCollectFragment = new MineCollectFragment();
        // The shop tab uses choose type 1 and the goods tab uses 0. Keep fragmentList in the same
        // order as titles, shop then goods.
        shopCollectFragment.setChooseType(1);
        goodsCollectFragment = new MineCollectFragment();
        goodsCollectFragment.setChooseType(0);

        fragmentList.add(shopCollectFragment);
        fragmentList.add(goodsCollectFragment);

        if (fragmentAdapter == null) {
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        } else {
            fragmentAdapter.setFragments(fragmentList);
        }
        fragmentAdapter.setmTilteLis(titles);
        vpViewPager.setAdapter(fragmentAdapter);
        vpViewPager.setCurrentItem(0);
        // Setting the off-screen limit to the page count keeps both fragments alive, so switching
        // tabs does not recreate them.
        vpViewPager.setOffscreenPageLimit(fragmentList.size());
        // setupWithViewPager rebuilds the tab strip from the adapter's page titles and keeps the
        // selected tab in step with swipes.
        tlTabLayout.setupWithViewPager(vpViewPager);
    }
}
