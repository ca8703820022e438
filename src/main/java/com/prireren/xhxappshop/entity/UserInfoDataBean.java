/*
 * Holds an isIa flag and a mobile string under data; only mobile has a setter.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 用户信息（客户经理判断）
 */
public class UserInfoDataBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Reads 0 when never set.
         */
        private int isIa;
        private String mobile;

        public int getIsIa() {
            return isIa;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
