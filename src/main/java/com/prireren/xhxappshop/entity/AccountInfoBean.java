/*
 * Holds the response to an account balance query: the inherited BaseEntity fields plus a data
 * object with the balance as a double and the card number as a string.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 账户余额（一卡通）
 */
public class AccountInfoBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double account;
        private String cardNum;

        public double getAccount() {
            return account;
        }

        public String getCardNum() {
            return cardNum;
        }
    }
}
