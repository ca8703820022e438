/*
 * Holds a list of new-user gift goods under data, each entry with an id, a name and a cover image
 * URL.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 新用户礼品商品
 */
public class NewUserGoodsBean extends BaseEntity {

    /**
     * Null rather than an empty list when never filled, since nothing here initializes it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String coverUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
