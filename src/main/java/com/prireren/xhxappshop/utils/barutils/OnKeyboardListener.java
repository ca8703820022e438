package com.prireren.xhxappshop.utils.barutils;

/**
 * <p>键盘监听接口</p>
 */
public interface OnKeyboardListener {
    /**
     * 可见性改变
     *
     * @param isPopup 是否弹出
     * @param keyboardHeight 键盘高度
     */
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
