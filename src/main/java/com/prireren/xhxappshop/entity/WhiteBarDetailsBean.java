/*
 * Response bean extending BaseEntity for one page of detail records: data holds an isLastPage flag
 * for paging and the items, each with a label, an amount as double and a creation date kept as
 * text. All classes are read-only.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 白条明细列表
 */
public class WhiteBarDetailsBean extends BaseEntity {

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
            private double amount;
            private String createDate;

            public String getItem() {
                return item;
            }

            public double getAmount() {
                return amount;
            }

            public String getCreateDate() {
                return createDate;
            }
        }
    }
}
