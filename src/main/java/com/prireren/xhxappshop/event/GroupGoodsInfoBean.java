/*
 * Response bean extending BaseEntity whose data carries a single order id string, read through
 * getData().getOrderId().
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 拼团下单返回的订单id
 */
public class GroupGoodsInfoBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
