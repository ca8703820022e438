package com.prireren.xhxappshop.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的提示框
 */
public class ToastView {

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
