/*
 * Callback for a row click: position, plus name and data strings.
 */
package com.prireren.xhxappshop.adapter.base;

/**
 * item 点击监听器
 */

public interface OnItemClickListener {

    void onClick(int position, String name, String data);
}
