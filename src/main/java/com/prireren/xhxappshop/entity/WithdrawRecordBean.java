/*
 * Response bean extending BaseEntity for one page of withdrawal records: data carries an
 * isLastPage flag and origItems, each with an account type, an amount as double, a creation date
 * string and a voucher string. All classes are read-only, exposing getters only.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 提现记录
 */
public class WithdrawRecordBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isLastPage;
        private List<OrigItemsBean> origItems;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<OrigItemsBean> getOrigItems() {
            return origItems;
        }

        public static class OrigItemsBean {

            private String accType;
            private double amount;
            private String createDate;
            private String voucher;

            public String getAccType() {
                return accType;
            }

            public double getAmount() {
                return amount;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getVoucher() {
                return voucher;
            }
        }
    }
}
