/*
 * Models one page of account transaction history: a data object with a last-page flag and a list
 * of entries. Each entry gives the item text, amount, account figure, direction mark and creation
 * date as sent.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 账户明细列表
 */
public class AccountListBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * True when no further page follows, so code that loads pages can stop asking once this is
         * set.
         */
        private boolean isLastPage;
        private List<OrigItemsBean> origItems;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<OrigItemsBean> getOrigItems() {
            return origItems;
        }

        public static class OrigItemsBean {

            private String item;
            private double amount;
            /**
             * Account figure sent with the entry, separate from the entry's own amount.
             */
            private double account;
            /**
             * -1 支出，1/2 收入
             */
            private int mark;
            private String createDate;

            public String getItem() {
                return item;
            }

            public double getAmount() {
                return amount;
            }

            public double getAccount() {
                return account;
            }

            public int getMark() {
                return mark;
            }

            public String getCreateDate() {
                return createDate;
            }
        }
    }
}
