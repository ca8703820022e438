/*
 * Holds a credit score response with four string fields: score, level, date and progress. Because
 * all four are strings, numeric uses such as a progress bar must parse them first.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 信用分
 */
public class CreditPointsBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String preCredit;
        private String level;
        private String date;
        private String progress;

        public String getPreCredit() {
            return preCredit;
        }

        public String getLevel() {
            return level;
        }

        public String getDate() {
            return date;
        }

        public String getProgress() {
            return progress;
        }
    }
}
