/*
 * Holds one page of points records. DataBean has a last-page flag and a list of ItemsBean. Each
 * ItemsBean has a label, an amount string, a direction mark and a creation date string.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 积分明细列表
 */
public class IntegralListBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isLastPage;
        private List<ItemsBean> items;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String item;
            /**
             * The amount is a String kept separate from mark, which carries the direction of the
             * change.
             */
            private String amount;
            /**
             * -1 支出
             */
            private int mark;
            private String createDate;

            public String getItem() {
                return item;
            }

            public String getAmount() {
                return amount;
            }

            /**
             * Only -1 has a documented meaning. Other values, including the 0 of an unassigned
             * field, are left to the caller to interpret.
             */
            public int getMark() {
                return mark;
            }

            public String getCreateDate() {
                return createDate;
            }
        }
    }
}
