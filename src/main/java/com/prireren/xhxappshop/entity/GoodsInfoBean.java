/*
 * Holds one goods record as a response payload: the outer class wraps a single DataBean. That
 * DataBean carries the product's identity, several price fields, coded int flags, option lists,
 * seller fields and an optional nested MallGoodsBean. Almost every field is read through a getter
 * alone. Only sellerId, isPayCoup and isPayCredit have public setters, so they are the only values
 * code can change after the object exists. Prices are plain doubles and the flags are raw ints, so
 * callers apply the coded meanings themselves.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 商品信息（商品详情、订单、搜索等共用 DataBean）
 */
public class GoodsInfoBean extends BaseEntity {

    /**
     * A single DataBean, not a list. It has no initializer or setter here, so getData returns null
     * until the field is assigned.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Fields that are never assigned keep Java defaults: null for strings and lists, 0 or 0.0 for
     * numbers. For example, an unassigned currentPrice reads 0, which falls into the
     * original-price case.
     */
    public static class DataBean {

        private String id;
        private String name;
        private String coverUrl;
        /**
         * "|a|b"
         */
        private String imgUrl;
        private String description;
        private String tag;
        private String overDate;
        private String sellerId;
        private String storeName;
        private String logoUrl;
        private String parentId;
        /**
         * This is the fallback when currentPrice is 0. For example, currentPrice 0 and
         * originalPrice 12.5 give a shown price of 12.5.
         */
        private double originalPrice;
        /**
         * 0 时按原价
         */
        private double currentPrice;
        private double marketPrice;
        /**
         * -1 为无活动价
         */
        private double activityPrice;
        private double grouponPrice;
        /**
         * 1 极速达
         */
        private int isFast;
        private int minQuantity;
        /**
         * baseSales and weight are Strings, not numbers, so any arithmetic needs parsing first.
         */
        private String baseSales;
        private String weight;
        private String unit;
        /**
         * The getters return these list instances themselves, so edits made through a returned
         * list change this bean; either list may be null.
         */
        private List<String> colorList;
        private List<String> sizeList;
        /**
         * Holds key/value spec pairs as SpeciListBean, unlike colorList and sizeList, which hold
         * bare labels.
         */
        private List<SpeciListBean> speciList;
        /**
         * 尺码
         */
        private String keyName;
        /**
         * 颜色
         */
        private String valueName;
        private int num;
        private String grouponGoodsId;
        /**
         * 成团人数
         */
        private int userAccount;
        private int isShipments;
        /**
         * 2 退款
         */
        private int refundStatus;
        private double convertRate;
        private int needCredit;
        /**
         * 0 不支持，1 支持
         */
        private int isPayCoup;
        /**
         * 0 不支持，1 支持
         */
        private int isPayCredit;
        /**
         * A nested goods summary with its own id, name, cover and prices, separate from the
         * top-level fields of the same names. Nothing here keeps the two sets in step.
         */
        private MallGoodsBean mallGoods;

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

        public String getTag() {
            return tag;
        }

        public String getOverDate() {
            return overDate;
        }

        public String getSellerId() {
            return sellerId;
        }

        /**
         * One of three setters in DataBean; it overwrites the seller after the bean is built.
         */
        public void setSellerId(String sellerId) {
            this.sellerId = sellerId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getParentId() {
            return parentId;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        /**
         * Returns the stored value as is; the fallback to originalPrice when this is 0 is left to
         * the caller.
         */
        public double getCurrentPrice() {
            return currentPrice;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        /**
         * Returns the raw value, so callers compare it against -1 themselves. An unassigned field
         * reads 0.0, not -1, so it does not mark "no activity price".
         */
        public double getActivityPrice() {
            return activityPrice;
        }

        public double getGrouponPrice() {
            return grouponPrice;
        }

        public int getIsFast() {
            return isFast;
        }

        public int getMinQuantity() {
            return minQuantity;
        }

        public String getBaseSales() {
            return baseSales;
        }

        public String getWeight() {
            return weight;
        }

        public String getUnit() {
            return unit;
        }

        public List<String> getColorList() {
            return colorList;
        }

        public List<String> getSizeList() {
            return sizeList;
        }

        public List<SpeciListBean> getSpeciList() {
            return speciList;
        }

        public String getKeyName() {
            return keyName;
        }

        public String getValueName() {
            return valueName;
        }

        public int getNum() {
            return num;
        }

        public String getGrouponGoodsId() {
            return grouponGoodsId;
        }

        public int getUserAccount() {
            return userAccount;
        }

        public int getIsShipments() {
            return isShipments;
        }

        public int getRefundStatus() {
            return refundStatus;
        }

        public double getConvertRate() {
            return convertRate;
        }

        public int getNeedCredit() {
            return needCredit;
        }

        public int getIsPayCoup() {
            return isPayCoup;
        }

        /**
         * Accepts any int. Only 0 and 1 have a documented meaning, and no range check happens
         * here.
         */
        public void setIsPayCoup(int isPayCoup) {
            this.isPayCoup = isPayCoup;
        }

        public int getIsPayCredit() {
            return isPayCredit;
        }

        /**
         * Performs the same unchecked write as setIsPayCoup, for the credit-payment flag.
         */
        public void setIsPayCredit(int isPayCredit) {
            this.isPayCredit = isPayCredit;
        }

        public MallGoodsBean getMallGoods() {
            return mallGoods;
        }

        /**
         * A pair of strings, either of which may be null. Nothing links speciKey or speciValue to
         * keyName or valueName in DataBean.
         */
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

        /**
         * A subset of the goods fields with no currentPrice or activityPrice, so only original and
         * market price exist at this level.
         */
        public static class MallGoodsBean {

            private String id;
            private String name;
            private String coverUrl;
            private double originalPrice;
            private double marketPrice;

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
        }
    }
}
