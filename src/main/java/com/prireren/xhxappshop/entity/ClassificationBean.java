/*
 * Holds the home page category icons or campaign images. Each entry has a title, a background
 * image URL, a numeric type code and a target value string.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 首页分类图标 / 营销活动图
 */
public class ClassificationBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String bgimg;
        /**
         * 1 商品 2 分类 3 网页 4 网页(带token)
         */
        private int type;
        /**
         * This value is read together with type, and its getter is getTValue.
         */
        private String tValue;

        public String getTitle() {
            return title;
        }

        public String getBgimg() {
            return bgimg;
        }

        public int getType() {
            return type;
        }

        public String getTValue() {
            return tValue;
        }
    }
}
