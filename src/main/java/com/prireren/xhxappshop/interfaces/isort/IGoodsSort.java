/*
 * Operations a goods list offers so a caller can reorder it by newest, price or sales count, or
 * reload it.
 */
package com.prireren.xhxappshop.interfaces.isort;

public interface IGoodsSort {
    /**
     * 最新商品
     */
    void orderByNewGood();

    /**
     * 按价格排序
     */
    void orderByPrice();

    /**
     * 按销量排序
     */
    void orderBySellNum();

    /**
     * 刷新
     */
    void reflash();
}
