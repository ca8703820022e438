/*
 * Supplies a ViewPager with pages from a fragment list, and optionally supplies tab titles from a
 * separate string list matched by index. The page count comes from the fragment list alone, so the
 * title list may be shorter or may be absent.
 */
package com.prireren.xhxappshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 碎片的ViewPager适配器，标题列表给TabLayout用
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> mTilteLis;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        // Calling notifyDataSetChanged makes the pager read getCount and the items again after the
        // list is swapped.
        notifyDataSetChanged();
    }

    //设置标题，顺序与碎片一致
    public void setmTilteLis(List<String> mTilteLis) {
        this.mTilteLis = mTilteLis;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If there is no title list, or the index is past its end, the method returns null instead
        // of throwing. For example, 3 fragments with 2 titles gives null for position 2.
        if (mTilteLis == null || position >= mTilteLis.size()) {
            return null;
        }
        return mTilteLis.get(position);
    }
}
