/*
 * Carries the detail view of one group-buy offer. DataBean holds the group terms: price, the
 * required and joined headcounts, the quantity bounds and the end date. A nested MallGoodsvoBean
 * bundles the review count, the favorite state, the product record and the seller record. No field
 * in this file has a setter, so data is only read out through getters. Headcounts stay raw ints,
 * so remaining places are worked out by callers from userAccount and totalUserAcount.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 拼团商品详情
 */
public class GroupGoodsDetailBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stored independently of the nested mallGoods id; nothing ties the two together.
         */
        private String goodsId;
        /**
         * The group-buy price, kept separate from the nested originalPrice and marketPrice.
         */
        private double price;
        /**
         * 成团人数
         */
        private int userAccount;
        /**
         * 已参团人数
         */
        private int totalUserAcount;
        /**
         * The nested MallGoodsBean has its own minQuantity, independent of this one. An unassigned
         * maxQuantity reads 0.
         */
        private int minQuantity;
        private int maxQuantity;
        /**
         * A String, not a date type, so it must be parsed before any time comparison.
         */
        private String endDate;
        /**
         * This wrapper sits one level deeper. Reaching the product name takes
         * getData().getMallGoodsvo().getMallGoods().getName(), and any step in that chain may be
         * null.
         */
        private MallGoodsvoBean mallGoodsvo;

        public String getGoodsId() {
            return goodsId;
        }

        public double getPrice() {
            return price;
        }

        public int getUserAccount() {
            return userAccount;
        }

        /**
         * For example, userAccount 5 and totalUserAcount 3 leave 5 - 3 = 2 places open.
         */
        public int getTotalUserAcount() {
            return totalUserAcount;
        }

        public int getMinQuantity() {
            return minQuantity;
        }

        public int getMaxQuantity() {
            return maxQuantity;
        }

        public String getEndDate() {
            return endDate;
        }

        public MallGoodsvoBean getMallGoodsvo() {
            return mallGoodsvo;
        }

        public static class MallGoodsvoBean {

            private int appraiseNumber;
            /**
             * 1 已收藏，2 未收藏
             */
            private int isCollect;
            /**
             * Here 2, not 0, means not collected, so the 0 of an unassigned field matches neither
             * documented state.
             */
            private MallGoodsBean mallGoods;
            private MallSellerBean mallSeller;

            public int getAppraiseNumber() {
                return appraiseNumber;
            }

            public int getIsCollect() {
                return isCollect;
            }

            public MallGoodsBean getMallGoods() {
                return mallGoods;
            }

            public MallSellerBean getMallSeller() {
                return mallSeller;
            }

            /**
             * A fuller product record than the listing variants, with images, specs and seller id.
             * It has no activity price or current price.
             */
            public static class MallGoodsBean {

                private String id;
                private String name;
                private String coverUrl;
                /**
                 * "|a|b"
                 */
                private String imgUrl;
                private String description;
                private double originalPrice;
                private double marketPrice;
                private int minQuantity;
                private String parentId;
                private String sellerId;
                private List<String> colorList;
                private List<String> sizeList;
                private String weight;
                private String weightType;
                private String unit;
                private String baseSales;
                /**
                 * Uses its own nested SpeciListBean, a different type from GoodsInfoBean's even
                 * though both hold speciKey and speciValue. Lists therefore cannot be passed
                 * between the two without copying.
                 */
                private List<SpeciListBean> speciList;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getCoverUrl() {
                    return coverUrl;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getDescription() {
                    return description;
                }

                public double getOriginalPrice() {
                    return originalPrice;
                }

                public double getMarketPrice() {
                    return marketPrice;
                }

                public int getMinQuantity() {
                    return minQuantity;
                }

                public String getParentId() {
                    return parentId;
                }

                public String getSellerId() {
                    return sellerId;
                }

                public List<String> getColorList() {
                    return colorList;
                }

                public List<String> getSizeList() {
                    return sizeList;
                }

                public String getWeight() {
                    return weight;
                }

                public String getWeightType() {
                    return weightType;
                }

                public String getUnit() {
                    return unit;
                }

                public String getBaseSales() {
                    return baseSales;
                }

                public List<SpeciListBean> getSpeciList() {
                    return speciList;
                }

                public static class SpeciListBean {

                    private String speciKey;
                    private String speciValue;

                    public String getSpeciKey() {
                        return speciKey;
                    }

                    public String getSpeciValue() {
                        return speciValue;
                    }
                }
            }

            /**
             * praiseRate is a String, so any rate arithmetic needs parsing. If this block is null,
             * the store name and logo are unavailable.
             */
            public static class MallSellerBean {

                private String logoUrl;
                private String storeName;
                private String praiseRate;

                public String getLogoUrl() {
                    return logoUrl;
                }

                public String getStoreName() {
                    return storeName;
                }

                public String getPraiseRate() {
                    return praiseRate;
                }
            }
        }
    }
}
