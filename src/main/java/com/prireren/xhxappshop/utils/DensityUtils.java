/*
 * Reads screen width and height in pixels from the display metrics of the given context's
 * resources, fresh on each call.
 */
package com.prireren.xhxappshop.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class DensityUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
