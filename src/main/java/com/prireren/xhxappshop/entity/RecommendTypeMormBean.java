/*
 * Holds one page of goods for a recommended category, reusing
 * HomeRecommendBean.DataBean.MallGoodsBean for each entry.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 推荐分类更多商品
 */
public class RecommendTypeMormBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Only a last-page flag is present, with no first-page flag; origItems is null when
         * absent.
         */
        private boolean isLastPage;
        private List<HomeRecommendBean.DataBean.MallGoodsBean> origItems;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<HomeRecommendBean.DataBean.MallGoodsBean> getOrigItems() {
            return origItems;
        }
    }
}
