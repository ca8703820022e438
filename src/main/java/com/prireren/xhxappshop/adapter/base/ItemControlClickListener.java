package com.prireren.xhxappshop.adapter.base;

/**
 * Child click that also carries the chosen specification and size strings.
 */
public interface ItemControlClickListener {

    /**
     *
     * @param parentPosition 父条目位置
     * @param childPosition  子条目位置
     * @param data           传递数据
     * @param specification  规格
     * @param size           尺码
     */
    void onClick(int parentPosition, int childPosition, String data, String specification, String size);
}
