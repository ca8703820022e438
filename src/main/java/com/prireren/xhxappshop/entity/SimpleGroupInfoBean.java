/*
 * Wraps one id string under data, which is null when absent.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 开团返回的拼团id
 */
public class SimpleGroupInfoBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Kept as a raw string.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
