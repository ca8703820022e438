/*
 * Carries one customer-service contact under data, with a user id and a display name spelled
 * userid and nikename as the fields stand.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 在线客服
 */
public class OnlineComBean extends BaseEntity {

    /**
     * A single object, not a list, and null when never filled.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String userid;
        private String nikename;

        public String getUserid() {
            return userid;
        }

        public String getNikename() {
            return nikename;
        }
    }
}
