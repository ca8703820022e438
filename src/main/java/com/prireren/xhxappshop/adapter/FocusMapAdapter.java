/*
 * Supplies a ViewPager with one ImageView per banner, all created and loaded up front in init, and
 * reports banner taps through an optional OnItemClickListener. instantiateItem and destroyItem
 * only add and remove those prebuilt views. Each page object is the view itself, which is why
 * isViewFromObject compares identity. The listener may be set at any time, since each click reads
 * the field when it fires.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

/**
 * 轮播图适配器
 */
public class FocusMapAdapter extends PagerAdapter {

    /**
     * Holds one view per banner in the same order as banners; its length is the divisor in the
     * modulo lookups.
     */
    private ImageView[] mImageViews;
    private OnItemClickListener itemClickListener;
    private List<KeyVal> banners;

    public FocusMapAdapter(Context context, List<KeyVal> banners) {
        init(context, banners, ImageView.ScaleType.CENTER_CROP);
    }

    public FocusMapAdapter(Context context, List<KeyVal> banners, ImageView.ScaleType type) {
        init(context, banners, type);
    }

    private void init(Context context, List<KeyVal> banners, ImageView.ScaleType type) {
        this.banners = banners;
        mImageViews = new ImageView[banners.size()];
        for (int i = 0; i < mImageViews.length; i++) {
            // Copied to a final local so the anonymous listener captures this iteration's index.
            final int finalI = i;
            mImageViews[i] = new ImageView(context);
            mImageViews[i].setScaleType(type);
            mImageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored; otherwise the listener gets the
                    // index, the banner's type and its value name.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(finalI, banners.get(finalI).getType(),banners.get(finalI).getValName());
                    }
                }
            });
            PicLoadingUtils.initImageLoader(banners.get(i).getKeyName(), mImageViews[i]);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Because the count equals the array length, position % length is the position itself,
        // e.g. 2 % 5 = 2.
        return banners.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView(mImageViews[position % getCount()], 0);
        return mImageViews[position % getCount()];
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
