/*
 * Models the home recommendations as a list of DataBean sections. Each section names a goods
 * category by goodsTypeId and name. It holds a list of MallGoodsBean product cards, each with
 * prices and a fast-delivery flag.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 首页推荐分类及商品
 */
public class HomeRecommendBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String goodsTypeId;
        private String name;
        /**
         * One list per section; a null or empty list gives a section with no cards.
         */
        private List<MallGoodsBean> mallGoods;

        public String getGoodsTypeId() {
            return goodsTypeId;
        }

        public String getName() {
            return name;
        }

        public List<MallGoodsBean> getMallGoods() {
            return mallGoods;
        }

        /**
         * Carries activityPrice and isFast like GoodsInfoBean.DataBean, but it is a separate type.
         * Code written for that class cannot take these objects without copying field by field.
         */
        public static class MallGoodsBean {

            private String id;
            private String name;
            private String coverUrl;
            private double originalPrice;
            private double marketPrice;
            private double activityPrice;
            private int isFast;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public double getOriginalPrice() {
                return originalPrice;
            }

            public double getMarketPrice() {
                return marketPrice;
            }

            public double getActivityPrice() {
                return activityPrice;
            }

            public int getIsFast() {
                return isFast;
            }
        }
    }
}
