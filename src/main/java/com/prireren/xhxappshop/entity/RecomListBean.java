/*
 * Holds one page of recommended goods, with first-page and last-page flags and items under data.
 * Each item has its own id, name, cover and three prices. It also holds a nested mallRecomGoods
 * with a goodsId and a mallGoods carrying a name, a cover and two prices, so similar values sit at
 * two depths. Every field has only a getter.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 猜你喜欢 / 店铺推荐商品列表
 */
public class RecomListBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isFirstPage;
        private boolean isLastPage;
        /**
         * Null rather than empty when absent, so check it before iterating.
         */
        private List<ItemsBean> items;

        public boolean isIsFirstPage() {
            return isFirstPage;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String id;
            private String name;
            private String coverUrl;
            /**
             * Prices are doubles, and an unset price reads 0.0, which looks the same as a real
             * zero.
             */
            private double originalPrice;
            private double marketPrice;
            private double activityPrice;
            /**
             * The isFast field is a plain int flag and reads 0 when unset.
             */
            private int isFast;
            /**
             * Both mallRecomGoods and its mallGoods may be null, so reading the nested name needs
             * a check at each step. The top-level fields need no such chain.
             */
            private MallRecomGoodsBean mallRecomGoods;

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

            public MallRecomGoodsBean getMallRecomGoods() {
                return mallRecomGoods;
            }

            public static class MallRecomGoodsBean {

                /**
                 * Nothing here ties this goodsId to the item's own id field; they are separate
                 * strings.
                 */
                private String goodsId;
                private MallGoodsBean mallGoods;

                public String getGoodsId() {
                    return goodsId;
                }

                public MallGoodsBean getMallGoods() {
                    return mallGoods;
                }

                public static class MallGoodsBean {

                    private String name;
                    private String coverUrl;
                    /**
                     * Only two prices exist at this depth and there is no activityPrice, so code
                     * moving between levels cannot read one here.
                     */
                    private double originalPrice;
                    private double marketPrice;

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
                }
            }
        }
    }
}
