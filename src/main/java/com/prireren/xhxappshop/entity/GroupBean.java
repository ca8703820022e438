/*
 * Describes one page of group-buy listings. DataBean holds the paging flags and a list of
 * ItemsBean. Each ItemsBean pairs a group-buy price and a finished count with a nested
 * MallGoodsBean that supplies the product's display data. Every field is read-only through its
 * getter.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 拼团商品列表
 */
public class GroupBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The getters have a doubled "is" because the field names already start with "is". Both
         * flags read false until assigned.
         */
        private boolean isFirstPage;
        private boolean isLastPage;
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

            /**
             * 拼团商品id
             */
            private String id;
            /**
             * The group-buy price for this entry, held apart from mallGoods.marketPrice. For
             * example, price 9.9 can sit beside a marketPrice of 19.9 for the same product.
             */
            private double price;
            /**
             * A count stored as a String, so it must be parsed before any arithmetic.
             */
            private String finishAccount;
            /**
             * Its id belongs to the nested product record and is stored independently of the entry
             * id above.
             */
            private MallGoodsBean mallGoods;

            public String getId() {
                return id;
            }

            public double getPrice() {
                return price;
            }

            public String getFinishAccount() {
                return finishAccount;
            }

            public MallGoodsBean getMallGoods() {
                return mallGoods;
            }

            public static class MallGoodsBean {

                private String id;
                private String name;
                private String coverUrl;
                private double marketPrice;
                private String unit;
                private String weightType;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getCoverUrl() {
                    return coverUrl;
                }

                public double getMarketPrice() {
                    return marketPrice;
                }

                public String getUnit() {
                    return unit;
                }

                public String getWeightType() {
                    return weightType;
                }
            }
        }
    }
}
