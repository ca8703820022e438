/*
 * Callback for a child click: parent position, child position, data string.
 */
package com.prireren.xhxappshop.adapter.base;

/**
 * item 点击监听器
 */

public interface ItemChildClickListener {

    void onClick(int position, int childPosition, String data);
}
