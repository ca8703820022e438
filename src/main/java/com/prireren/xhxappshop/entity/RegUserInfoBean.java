/*
 * Wraps one token string under data, which is null when none was filled.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 代注册会员返回
 */
public class RegUserInfoBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Kept as a raw string with no processing here.
         */
        private String token;

        public String getToken() {
            return token;
        }
    }
}
