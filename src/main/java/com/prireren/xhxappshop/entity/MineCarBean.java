/*
 * Groups cart goods by store. id and storeName identify the store, mallGoodsList holds the CarBean
 * goods entries for it, and click marks the group as selected. Every field has a setter, so
 * instances can be built and changed in code.
 */
package com.prireren.xhxappshop.entity;

import java.util.List;

/**
 * 购物车按店铺分组
 */
public class MineCarBean {

    /**
     * 店铺id
     */
    private String id;
    private String storeName;
    /**
     * The setter stores the given list itself, so later edits to that list show up here and the
     * reverse.
     */
    private List<CarBean.DataBean.ItemsBean.MallGoodsBean> mallGoodsList;
    private boolean click;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public List<CarBean.DataBean.ItemsBean.MallGoodsBean> getMallGoodsList() {
        return mallGoodsList;
    }

    public void setMallGoodsList(List<CarBean.DataBean.ItemsBean.MallGoodsBean> mallGoodsList) {
        this.mallGoodsList = mallGoodsList;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
