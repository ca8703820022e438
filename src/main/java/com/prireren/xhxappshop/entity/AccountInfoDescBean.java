/*
 * Models an account summary as a BaseEntity with a single nested data object that holds four
 * double amounts, each read and written through plain getters and setters.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

public class AccountInfoDescBean extends BaseEntity {

    /**
     * Null until setData is called, so callers must check it before reading any amount.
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
         * Primitive doubles default to 0.0, so an amount that is never set reads as zero, not as a
         * missing value.
         */
        private double redPacket;
        private double todayWfsy;
        private double account;
        private double totalYesy;

        public double getRedPacket() {
            return redPacket;
        }

        public void setRedPacket(double redPacket) {
            this.redPacket = redPacket;
        }

        public double getTodayWfsy() {
            return todayWfsy;
        }

        public void setTodayWfsy(double todayWfsy) {
            this.todayWfsy = todayWfsy;
        }

        public double getAccount() {
            return account;
        }

        public void setAccount(double account) {
            this.account = account;
        }

        public double getTotalYesy() {
            return totalYesy;
        }

        public void setTotalYesy(double totalYesy) {
            this.totalYesy = totalYesy;
        }
    }
}
