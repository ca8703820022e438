/*
 * Wraps one charge string under data, kept raw with no parsing here.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 支付凭据
 */
public class PayBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when absent.
         */
        private String charge;

        public String getCharge() {
            return charge;
        }
    }
}
