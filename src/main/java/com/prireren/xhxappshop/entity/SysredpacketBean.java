/*
 * Holds two switch strings, reward and referee, under data.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 系统参数：注册奖励、推荐人开关
 */
public class SysredpacketBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * on / off
         */
        private String reward;
        /**
         * on / off
         */
        private String referee;

        /**
         * The values are strings, so a check like "on".equals(getReward()) avoids reference
         * comparison and also gives false when the value is null.
         */
        public String getReward() {
            return reward;
        }

        public String getReferee() {
            return referee;
        }
    }
}
