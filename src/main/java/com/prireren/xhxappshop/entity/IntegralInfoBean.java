/*
 * Wraps the points summary in one DataBean that holds total, add and cost as strings, read only
 * through getters.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 积分汇总
 */
public class IntegralInfoBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * These are Strings rather than numbers, so adding or comparing them needs parsing first.
         */
        private String total;
        private String add;
        private String cost;

        public String getTotal() {
            return total;
        }

        public String getAdd() {
            return add;
        }

        public String getCost() {
            return cost;
        }
    }
}
