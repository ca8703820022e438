/*
 * Models a credit line as a BaseEntity with one nested data object holding a limit, a balance and
 * two int flags, one for the user side and one for the system side.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

public class WhiteBarBean extends BaseEntity{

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

        private double iouLimit;
        /**
         * Kept as ints, not booleans, and default to 0 when never set.
         */
        private int isUserUseIou;
        private int isSysUseIou;
        private double iouAccount;
        public double getIouLimit() {
            return iouLimit;
        }

        public void setIouLimit(double iouLimit) {
            this.iouLimit = iouLimit;
        }

        public int getIsUserUseIou() {
            return isUserUseIou;
        }

        public void setIsUserUseIou(int isUserUseIou) {
            this.isUserUseIou = isUserUseIou;
        }

        public int getIsSysUseIou() {
            return isSysUseIou;
        }

        public void setIsSysUseIou(int isSysUseIou) {
            this.isSysUseIou = isSysUseIou;
        }

        public double getIouAccount() {
            return iouAccount;
        }

        public void setIouAccount(double iouAccount) {
            this.iouAccount = iouAccount;
        }
    }
}
