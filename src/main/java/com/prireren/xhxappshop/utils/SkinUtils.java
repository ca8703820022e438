/*
 * Stores a skin number as a string in SavePreference and maps it onto colors and backgrounds for
 * views. Every setter calls getSkinType afresh, so a changed skin shows on the next call without
 * any cache. Skins 1 and 2 select red and yellow, and any other number falls to the green default
 * in each switch.
 */
package com.prireren.xhxappshop.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.config.StringConfig;

/**
 * 皮肤管理：皮肤类型保存在本地，0 绿色（默认）、1 红色、2 黄色，其他值按绿色处理
 */
public class SkinUtils {

    /**
     * 当前皮肤类型
     */
    public static int getSkinType(Context context) {
        // SavePreference returns "" for a missing key, so a user who never picked a skin gets 0
        // here.
        String type = SavePreference.getStr(context, StringConfig.ThemeType);
        if (type == null || type.isEmpty()) {
            return 0;
        }
        // Unparseable text such as "abc" falls back to 0. A number such as "5" parses to 5, which
        // the switches below treat as green.
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 保存皮肤类型
     */
    public static void setSkinType(Context context, int type) {
        // Stored as text because SavePreference only saves strings and booleans.
        SavePreference.save(context, StringConfig.ThemeType, String.valueOf(type));
    }

    /**
     * 当前皮肤的主色
     */
    private static int getSkinColor(Context context) {
        // Shared by the text, background and collect-icon setters, so all three follow the same
        // skin mapping.
        switch (getSkinType(context)) {
            case 1:
                return context.getResources().getColor(R.color.xhxRedColor);
            case 2:
                return context.getResources().getColor(R.color.xhxYellowColor);
            default:
                return context.getResources().getColor(R.color.xhxGreenColor);
        }
    }

    /**
     * 文字颜色
     */
    public static void setViewTextColor(Context context, TextView textView) {
        textView.setTextColor(getSkinColor(context));
    }

    /**
     * 背景颜色
     */
    public static void setViewBackColor(Context context, View view) {
        view.setBackgroundColor(getSkinColor(context));
    }

    /**
     * 背景：小圆角按钮（带按下效果）
     */
    public static void setViewBackDrawable(Context context, View view) {
        // Uses selector drawables, so pressed states keep working, which a plain background color
        // would not give.
        switch (getSkinType(context)) {
            case 1:
                view.setBackgroundResource(R.drawable.bg_round_xhxred_selector);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.bg_round_xhxyellow_selector);
                break;
            default:
                view.setBackgroundResource(R.drawable.bg_round_xhxgreen_selector);
                break;
        }
    }

    /**
     * 背景：大圆角实心按钮
     */
    public static void setViewBackDrawable_Round(Context context, View view) {
        switch (getSkinType(context)) {
            case 1:
                view.setBackgroundResource(R.drawable.bg_b_round_fill_xhxred_bg);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.bg_b_round_fill_xhxyellow_bg);
                break;
            default:
                view.setBackgroundResource(R.drawable.bg_b_round_fill_xhxgreen_bg);
                break;
        }
    }

    /**
     * 收藏图标：已收藏（1）为皮肤主色，未收藏为灰色
     *
     * @param isCollect 1 已收藏，2 未收藏
     */
    public static void setCollectDrawable(Context context, int isCollect, ImageView imageView) {
        // The same icon is used for both states; SRC_IN keeps its shape and replaces its pixels
        // with the tint. Any value other than 1, not only 2, gets the gray tint.
        imageView.setImageResource(R.mipmap.icon_sc);
        if (isCollect == 1) {
            imageView.setColorFilter(getSkinColor(context), PorterDuff.Mode.SRC_IN);
        } else {
            imageView.setColorFilter(context.getResources().getColor(R.color.gray_text), PorterDuff.Mode.SRC_IN);
        }
    }
}
