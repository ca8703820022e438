/*
 * Holds one page of flash-sale goods, reusing HotGoodsBean.DataBean as the element type so the
 * paged list and the home list share one shape.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 特卖商品列表（分页）
 */
public class HotGoodsListBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A last-page flag only, with no first-page flag; it reads false until assigned.
         */
        private boolean isLastPage;
        private List<HotGoodsBean.DataBean> origItems;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<HotGoodsBean.DataBean> getOrigItems() {
            return origItems;
        }
    }
}
