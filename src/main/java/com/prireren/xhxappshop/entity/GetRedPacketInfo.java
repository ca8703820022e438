/*
 * Holds the result of grabbing a red packet: a data object whose single double field is the amount
 * received.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 抢到的红包金额
 */
public class GetRedPacketInfo extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private double value;

        public double getValue() {
            return value;
        }
    }
}
