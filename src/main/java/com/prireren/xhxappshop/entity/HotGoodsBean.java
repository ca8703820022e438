/*
 * Models the home flash-sale goods as a list of DataBean entries. Each entry pairs a goods id and
 * an activity price with a nested GoodsBean that gives name, cover and market price.
 * HotGoodsListBean reuses this DataBean as its element type, so field changes here affect both.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 首页特卖商品
 */
public class HotGoodsBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The goods id sits on the entry, not inside GoodsBean, which has no id field of its own.
         */
        private String goodsId;
        private double activityPrice;
        private GoodsBean goods;

        public String getGoodsId() {
            return goodsId;
        }

        public double getActivityPrice() {
            return activityPrice;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public static class GoodsBean {

            private String name;
            private String coverUrl;
            private double marketPrice;

            public String getName() {
                return name;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public double getMarketPrice() {
                return marketPrice;
            }
        }
    }
}
