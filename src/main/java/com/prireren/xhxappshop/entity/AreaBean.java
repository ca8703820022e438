/*
 * Carries a list of areas, each an id and a name, and is reused for every level from province down
 * to village.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 省市区（街道、村）列表
 */
public class AreaBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String areaId;
        private String areaName;
        /**
         * 本地选中状态
         */
        private boolean click;

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public boolean isClick() {
            return click;
        }

        /**
         * The selection is stored on the item itself, so loading a new list clears every previous
         * selection.
         */
        public void setClick(boolean click) {
            this.click = click;
        }
    }
}
