package com.prireren.xhxappshop.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prireren.xhxappshop.BaseApplication;

/**
 * 图片加载（Universal Image Loader，配置与显示参数在 BaseApplication 中初始化）
 */
public class PicLoadingUtils {

    /**
     * 加载图片到控件
     *
     * @param url       图片地址（http://、file:// 等）
     * @param imageView 显示的控件
     */
    public static void initImageLoader(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.options);
    }
}
