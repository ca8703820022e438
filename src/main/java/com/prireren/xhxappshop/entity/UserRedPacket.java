/*
 * Lists a user's red packets under data. Each has an id, a value and a balance as doubles, split
 * and use flags, and a click flag for selection.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 我的红包
 */
public class UserRedPacket extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private double value;
        /**
         * The balance is a separate double from value, and both read 0.0 when unset.
         */
        private double balance;
        /**
         * 1 可拆分
         */
        private int isRedpacketSplit;
        /**
         * 2 已使用
         */
        private int isUse;
        /**
         * 本地选中状态
         */
        private boolean click;

        public String getId() {
            return id;
        }

        public double getValue() {
            return value;
        }

        public double getBalance() {
            return balance;
        }

        public int getIsRedpacketSplit() {
            return isRedpacketSplit;
        }

        public int getIsUse() {
            return isUse;
        }

        public boolean isClick() {
            return click;
        }

        /**
         * Setting it on one entry does not clear the others, and nothing here enforces a single
         * selection.
         */
        public void setClick(boolean click) {
            this.click = click;
        }
    }
}
