package com.prireren.xhxappshop.adapter.base;

/**
 * Adds a type string to the reported parent and child positions.
 */
public interface ItemChildTypeClickListener {


    /**
     * @param parentPosition 父条目位置
     * @param childPosition  子条目位置
     * @param data           传递数据
     * @param type           类型
     */
    void onClick(int parentPosition, int childPosition, String data, String type);
}
