/*
 * Holds the result of a clothing lookup by colour: one image URL for that colour and the list of
 * size strings that can be chosen in it.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 服装按颜色查询的图片和可选尺码
 */
public class ClothesColorBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String specUrl;
        private List<String> specList;

        public String getSpecUrl() {
            return specUrl;
        }

        public List<String> getSpecList() {
            return specList;
        }
    }
}
