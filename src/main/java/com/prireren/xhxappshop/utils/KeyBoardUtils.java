/*
 * Gives an EditText focus and then asks the input method to show the soft keyboard on a later pass
 * of the view's message queue.
 */
package com.prireren.xhxappshop.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyBoardUtils {

    /**
     * 让输入框获得焦点并弹出软键盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    public static void openKeybord(final EditText mEditText, Context mContext) {
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // requestFocus() only succeeds on a focusable view, so both focusable flags are set before
        // it.
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // 页面初始化时输入框还没有挂到窗口上，等它挂上后再弹出
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                // getSystemService may return null, so the posted task checks the manager before
                // showing the keyboard.
                if (imm != null) {
                    imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
