/*
 * Lists coupons usable on goods. Each entry has its own id and a nested mallSysCoupon holding a
 * title and a value.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 商品可用优惠券
 */
public class SellerCouponBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * This id belongs to the entry itself, not to mallSysCoupon, which has no id of its own
         * here.
         */
        private String id;
        private MallSysCouponBean mallSysCoupon;

        public String getId() {
            return id;
        }

        public MallSysCouponBean getMallSysCoupon() {
            return mallSysCoupon;
        }

        public static class MallSysCouponBean {

            private String title;
            /**
             * The value is a double, so an unset value reads 0.0.
             */
            private double value;

            public String getTitle() {
                return title;
            }

            public double getValue() {
                return value;
            }
        }
    }
}
