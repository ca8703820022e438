/*
 * Holds transfer account details under data: a realName and a yktNo, both strings.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 转账（充值）账户信息
 */
public class TransferInfoBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String realName;
        /**
         * Held as a string, so leading zeros are kept.
         */
        private String yktNo;

        public String getRealName() {
            return realName;
        }

        public String getYktNo() {
            return yktNo;
        }
    }
}
