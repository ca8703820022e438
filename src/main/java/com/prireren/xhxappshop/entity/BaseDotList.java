/*
 * Holds the list of offline service points from the server. Each point is a name, a contact phone
 * and an address, all strings, and all are read-only after parsing.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 线下服务网点列表
 */
public class BaseDotList extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String dotname;
        private String dotmobile;
        private String dotaddr;

        public String getDotname() {
            return dotname;
        }

        public String getDotmobile() {
            return dotmobile;
        }

        public String getDotaddr() {
            return dotaddr;
        }
    }
}
