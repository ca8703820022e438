/*
 * Carries a list of pay-on-behalf order entries, each with its postage as a double and its goods
 * as reused GoodsInfoBean.DataBean values.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 代付订单详情
 */
public class OtherPayBean extends BaseEntity {

    /**
     * A list even when one order is expected; null when never filled.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private double postage;
        private List<GoodsInfoBean.DataBean> goodsList;

        public double getPostage() {
            return postage;
        }

        public List<GoodsInfoBean.DataBean> getGoodsList() {
            return goodsList;
        }
    }
}
