/*
 * Holds the available commission response: a data object whose single double field is the
 * commission balance.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 可用佣金
 */
public class CommisionBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double commAccount;

        public double getCommAccount() {
            return commAccount;
        }
    }
}
