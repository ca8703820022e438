/*
 * Response bean extending BaseEntity whose data holds a card number, an account value as double
 * and a nested baseUser carrying a realName. Every class exposes getters only.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 扫码查询的会员卡信息
 */
public class YKTBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String cardNum;
        private double account;
        private BaseUserBean baseUser;

        public String getCardNum() {
            return cardNum;
        }

        public double getAccount() {
            return account;
        }

        public BaseUserBean getBaseUser() {
            return baseUser;
        }

        public static class BaseUserBean {

            private String realName;

            public String getRealName() {
                return realName;
            }
        }
    }
}
