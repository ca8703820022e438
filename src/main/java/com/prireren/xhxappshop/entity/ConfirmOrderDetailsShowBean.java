/*
 * Models the order confirmation page as a list of orders, one per store. Each order has postage, a
 * total, a red packet total, payment-option flags and its goods lines. Unlike the read-only
 * response beans, nearly every field has a setter, so the page can rebuild the list and adjust
 * totals, coupons and red packets after parsing. Each goods line reuses the goods detail model and
 * holds its own coupon choice plus the coupons offered for it.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单页显示的订单（按店铺分单）
 */
public class ConfirmOrderDetailsShowBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Replaces the whole order list, for example with a list built from another response that has
     * the same data shape.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * 订单id
         */
        private String id;
        /**
         * Postage, total and red packet total are stored independently. No setter recomputes the
         * others, so code that changes one amount must keep the total consistent itself.
         */
        private double postage;
        private double total;
        private double redPackTotal;
        /**
         * isPayRedpack and isPayComm are int flags, not booleans. Their values are not explained
         * in this class.
         */
        private int isPayRedpack;
        private int isPayComm;
        /**
         * Starts as an empty, mutable list and has no setter. Red packets are added through the
         * list the getter returns, which is not null unless a parsed value replaces it.
         */
        private List<UserRedPacket.DataBean> redPackBeanList = new ArrayList<>();
        private List<OrderGoodsBean> orderGoods;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getRedPackTotal() {
            return redPackTotal;
        }

        public void setRedPackTotal(double redPackTotal) {
            this.redPackTotal = redPackTotal;
        }

        public int getIsPayRedpack() {
            return isPayRedpack;
        }

        public void setIsPayRedpack(int isPayRedpack) {
            this.isPayRedpack = isPayRedpack;
        }

        public int getIsPayComm() {
            return isPayComm;
        }

        public void setIsPayComm(int isPayComm) {
            this.isPayComm = isPayComm;
        }

        public List<UserRedPacket.DataBean> getRedPackBeanList() {
            return redPackBeanList;
        }

        public List<OrderGoodsBean> getOrderGoods() {
            return orderGoods;
        }

        public void setOrderGoods(List<OrderGoodsBean> orderGoods) {
            this.orderGoods = orderGoods;
        }

        public static class OrderGoodsBean {

            /**
             * amount is an int and origAmount is a double, so the two are not interchangeable
             * despite their similar names.
             */
            private int amount;
            private double origAmount;
            /**
             * 选中的优惠券id，"" 为未选
             */
            private String coponId = "";
            /**
             * The coupon message starts as an empty string, not null, so it can be shown without a
             * null check.
             */
            private String coponMsg = "";
            /**
             * The coupon discount starts at 0. Setting the coupon id does not update it, so both
             * must be changed together.
             */
            private double coponPrice;
            private int credits;
            private int isGroupon;
            /**
             * 本地：可选优惠券
             */
            private List<KeyVal> keyVals;
            /**
             * Reuses the goods detail type from GoodsInfoBean, so each line carries the full goods
             * record.
             */
            private GoodsInfoBean.DataBean mallGoods;

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public double getOrigAmount() {
                return origAmount;
            }

            public void setOrigAmount(double origAmount) {
                this.origAmount = origAmount;
            }

            public String getCoponId() {
                return coponId;
            }

            public void setCoponId(String coponId) {
                this.coponId = coponId;
            }

            public String getCoponMsg() {
                return coponMsg;
            }

            public void setCoponMsg(String coponMsg) {
                this.coponMsg = coponMsg;
            }

            public double getCoponPrice() {
                return coponPrice;
            }

            public void setCoponPrice(double coponPrice) {
                this.coponPrice = coponPrice;
            }

            public int getCredits() {
                return credits;
            }

            public void setCredits(int credits) {
                this.credits = credits;
            }

            public void setIsGroupon(int isGroupon) {
                this.isGroupon = isGroupon;
            }

            public List<KeyVal> getKeyVals() {
                return keyVals;
            }

            /**
             * Stores the list reference it is given. The field is null until this is called.
             */
            public void setKeyVals(List<KeyVal> keyVals) {
                this.keyVals = keyVals;
            }

            public GoodsInfoBean.DataBean getMallGoods() {
                return mallGoods;
            }

            public void setMallGoods(GoodsInfoBean.DataBean mallGoods) {
                this.mallGoods = mallGoods;
            }
        }
    }
}
