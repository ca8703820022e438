/*
 * Models one page of commission records for one month: a last-page flag and a list of records.
 * Each record has a type code, a commission amount, a date, the goods name and price, a number
 * string and the buying customer.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 某月佣金明细
 */
public class ConsumerIncomeDetailsBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isLastPage;
        private List<OrigItemsBean> origItems;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<OrigItemsBean> getOrigItems() {
            return origItems;
        }

        public static class OrigItemsBean {

            /**
             * The record type is kept as a raw int, and its codes are not listed in this class.
             */
            private int itype;
            /**
             * The commission is a double separate from goodsPrice, and neither is derived from the
             * other.
             */
            private double commision;
            private String createDate;
            private String goodsName;
            /**
             * Kept as a string, so leading zeros or non-digit characters survive parsing.
             */
            private String number;
            private double goodsPrice;
            /**
             * Nested customer with a real name and a mobile number. The field stays null if the
             * data leaves it out, so check it before reading its fields.
             */
            private CusUserBean cusUser;

            public int getItype() {
                return itype;
            }

            public double getCommision() {
                return commision;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getNumber() {
                return number;
            }

            public double getGoodsPrice() {
                return goodsPrice;
            }

            public CusUserBean getCusUser() {
                return cusUser;
            }

            public static class CusUserBean {

                private String realName;
                private String mobile;

                public String getRealName() {
                    return realName;
                }

                public String getMobile() {
                    return mobile;
                }
            }
        }
    }
}
