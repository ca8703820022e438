/*
 * Holds the home scrolling purchase messages as a list of DataBean, each a ready-made content
 * string with no further structure.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 首页购买滚动信息
 */
public class HotBuyInfoBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
