/*
 * Holds a member card balance response: a data object with the card holder's user name and the
 * account balance as a double.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 会员卡余额信息
 */
public class CardInfoBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userName;
        private double account;

        public String getUserName() {
            return userName;
        }

        public double getAccount() {
            return account;
        }
    }
}
