/*
 * Models one page of favourites and serves for both saved goods and saved stores. It has a
 * last-page flag and a list of entries. Each entry has goods and seller ids and names, plus a
 * nested goods object and a nested seller object.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 收藏的商品 / 店铺列表
 */
public class CollectListGoodsBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isLastPage;
        private List<ItemsBean> items;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            /**
             * Ids and names sit directly on the entry, while images and statistics sit in the
             * nested objects, so a display row needs to read both levels.
             */
            private String goodsId;
            private String goodsName;
            private String sellerId;
            private String sellerName;
            private MallGoodsBean mallGoods;
            private MallSellerBean mallSeller;

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getSellerId() {
                return sellerId;
            }

            public String getSellerName() {
                return sellerName;
            }

            public MallGoodsBean getMallGoods() {
                return mallGoods;
            }

            public MallSellerBean getMallSeller() {
                return mallSeller;
            }

            public static class MallGoodsBean {

                private String coverUrl;
                /**
                 * Only the original price is carried for a favourite; this object has no current
                 * price.
                 */
                private double originalPrice;
                /**
                 * Sales, score and collection counts arrive as strings, not numbers. Convert them
                 * before any arithmetic or comparison, and expect the conversion to fail on
                 * non-numeric text.
                 */
                private String baseSales;
                private String baseScore;
                private String baseCollection;

                public String getCoverUrl() {
                    return coverUrl;
                }

                public double getOriginalPrice() {
                    return originalPrice;
                }

                public String getBaseSales() {
                    return baseSales;
                }

                public String getBaseScore() {
                    return baseScore;
                }

                public String getBaseCollection() {
                    return baseCollection;
                }
            }

            public static class MallSellerBean {

                private String logoUrl;
                private String sales;
                /**
                 * The praise rate is kept as the raw string, so any percent formatting is left to
                 * the display.
                 */
                private String praiseRate;

                public String getLogoUrl() {
                    return logoUrl;
                }

                public String getSales() {
                    return sales;
                }

                public String getPraiseRate() {
                    return praiseRate;
                }
            }
        }
    }
}
