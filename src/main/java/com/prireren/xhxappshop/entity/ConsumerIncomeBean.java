/*
 * Holds monthly commission income: an overall total plus per-month rows. Each row is a month label
 * string and that month's commission sum.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 佣金收入（按月）
 */
public class ConsumerIncomeBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The overall total is taken as sent; nothing here checks that it equals the sum of the
         * month rows.
         */
        private double total;
        private List<DetailBean> detail;

        public double getTotal() {
            return total;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public static class DetailBean {

            private String currentMonth;
            private double totalComm;

            public String getCurrentMonth() {
                return currentMonth;
            }

            public double getTotalComm() {
                return totalComm;
            }
        }
    }
}
