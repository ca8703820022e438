/*
 * Holds one page of search results as GoodsInfoBean.DataBean items, plus a last-page flag under
 * data.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 商品搜索结果
 */
public class SearchBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * There is no first-page flag, and items is null rather than empty when absent.
         */
        private boolean isLastPage;
        private List<GoodsInfoBean.DataBean> items;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<GoodsInfoBean.DataBean> getItems() {
            return items;
        }
    }
}
