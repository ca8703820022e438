/*
 * Models the cost breakdown of an order as a BaseEntity with one nested data object holding four
 * double amounts for coupon, commission, red packet and credit.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

public class OrderCostBean extends BaseEntity{

    /**
     * Null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each amount defaults to 0.0, so an unset part reads as zero.
         */
        private double coupon;
        private double commission;
        /**
         * Spelled with a lowercase p here, unlike redPacket in AccountInfoDescBean, so the two
         * fields and their accessors are named differently.
         */
        private double redpacket;
        private double credit;

        public double getCoupon() {
            return coupon;
        }

        public void setCoupon(double coupon) {
            this.coupon = coupon;
        }

        public double getCommission() {
            return commission;
        }

        public void setCommission(double commission) {
            this.commission = commission;
        }

        public double getRedpacket() {
            return redpacket;
        }

        public void setRedpacket(double redpacket) {
            this.redpacket = redpacket;
        }

        public double getCredit() {
            return credit;
        }

        public void setCredit(double credit) {
            this.credit = credit;
        }
    }
}
