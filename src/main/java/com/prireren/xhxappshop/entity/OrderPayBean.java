/*
 * Groups three write-only holders filled before payment. One ties a red packet id and a cost to a
 * goods id. Another ties a credit amount to a goods id with color and size, and the last ties a
 * customer coupon id to a goods id with color and size. The outer class has no state and serves
 * only as a namespace.
 */
package com.prireren.xhxappshop.entity;

/**
 * 支付时提交的红包、积分、优惠券信息
 */
public class OrderPayBean {

    /**
     * Has setters only, and no shown code reads the fields back, so a consumer must read them by
     * field, for example through reflection.
     */
    public static class RedPackInfo {

        private String userRedpacketId;
        private String goodsId;
        private double cost;

        public void setUserRedpacketId(String userRedpacketId) {
            this.userRedpacketId = userRedpacketId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }
    }

    public static class CreditInfo {

        private String goodsId;
        /**
         * The credit field is an int, so only whole amounts can be set.
         */
        private int credit;
        private String color;
        private String size;

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }

    public static class CouponInfo {

        private String goodsId;
        private String customerCouponId;
        private String color;
        private String size;

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setCustomerCouponId(String customerCouponId) {
            this.customerCouponId = customerCouponId;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
