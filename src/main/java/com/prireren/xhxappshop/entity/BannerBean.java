/*
 * Holds carousel entries. Each entry is an image URL, a numeric type code and a target value
 * string that is read according to that code. The codes are listed on the type field.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 轮播图列表
 */
public class BannerBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String imgUrl;
        /**
         * 1 活动 2 商品 3 店铺 4 网页(带token) 5 网页 8 分类
         */
        private int type;
        private String tValue;

        public String getImgUrl() {
            return imgUrl;
        }

        public int getType() {
            return type;
        }

        public String getTValue() {
            return tValue;
        }
    }
}
