/*
 * Response bean extending BaseEntity with a list of launch entries, each giving a banner, a link,
 * an int display time in seconds and an int link type; every class exposes getters only.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 启动页广告
 */
public class WelcomeBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String banner;
        private String linkUrl;
        /**
         * 停留秒数
         */
        private int retention;
        /**
         * 1 linkUrl 为商品id
         */
        private int type;

        public String getBanner() {
            return banner;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getRetention() {
            return retention;
        }

        public int getType() {
            return type;
        }
    }
}
