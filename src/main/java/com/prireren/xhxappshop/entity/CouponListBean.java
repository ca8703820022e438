/*
 * Holds the user's coupon list. Each entry has an id, a status code, a nested coupon object with
 * its type, and a nested system coupon with a title, face value, restriction amount and end date.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 我的优惠券
 */
public class CouponListBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        /**
         * 1 未使用 2 已使用 3 已过期
         */
        private int status;
        /**
         * Type and display details are split across two nested objects, so one coupon row has to
         * read both coupon and mallSysCoupon.
         */
        private CouponBean coupon;
        private MallSysCouponBean mallSysCoupon;

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public MallSysCouponBean getMallSysCoupon() {
            return mallSysCoupon;
        }

        public static class CouponBean {

            /**
             * 4 可兑现
             */
            private int couponType;

            public int getCouponType() {
                return couponType;
            }
        }

        public static class MallSysCouponBean {

            private String title;
            /**
             * value and restriction are both doubles, and the bean does not compare them.
             */
            private double value;
            private double restriction;
            /**
             * The end date is kept as the raw string, so any date comparison must parse it first.
             */
            private String endDate;

            public String getTitle() {
                return title;
            }

            public double getValue() {
                return value;
            }

            public double getRestriction() {
                return restriction;
            }

            public String getEndDate() {
                return endDate;
            }
        }
    }
}
