/*
 * Models one page of goods in an activity: a total row count, a last-page flag and a list of
 * entries. Each entry holds an activity record with its goods id, activity price, end time and
 * nested goods details. The record also has a locally set remaining-time field that is kept apart
 * from endTime.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 活动商品列表
 */
public class GoodsActivityDetailsBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Total rows across all pages, not the size of this page's list. For example, a count of
         * 45 can come with a page holding only 20 items.
         */
        private int allRowsAmount;
        private boolean isLastPage;
        private List<ItemsBean> items;

        public int getAllRowsAmount() {
            return allRowsAmount;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private MallActivityBean mallActivity;

            public MallActivityBean getMallActivity() {
                return mallActivity;
            }

            public static class MallActivityBean {

                private String goodsId;
                /**
                 * -1 为无活动价
                 */
                private double activityPrice;
                /**
                 * 结束时间(毫秒)
                 */
                private long endTime;
                /**
                 * 本地：剩余时间
                 */
                private long countTime;
                private GoodsBean goods;

                public String getGoodsId() {
                    return goodsId;
                }

                public double getActivityPrice() {
                    return activityPrice;
                }

                public long getEndTime() {
                    return endTime;
                }

                public long getCountTime() {
                    return countTime;
                }

                /**
                 * This value is not derived automatically; code must compute it itself, for
                 * example as endTime minus the current time in milliseconds. An end time 10,000 ms
                 * from now then gives 10,000.
                 */
                public void setCountTime(long countTime) {
                    this.countTime = countTime;
                }

                public GoodsBean getGoods() {
                    return goods;
                }

                public static class GoodsBean {

                    private String name;
                    private String coverUrl;
                    private double originalPrice;
                    /**
                     * Besides the activity price, the goods carries an original price and a market
                     * price. When activityPrice is -1, these two are the only prices available.
                     */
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
