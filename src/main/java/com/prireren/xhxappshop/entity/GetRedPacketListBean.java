/*
 * Holds the list of red packets that can be grabbed. Each entry carries only its id string, which
 * is read through getRedcouId.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 可抢红包列表
 */
public class GetRedPacketListBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String redcouId;

        public String getRedcouId() {
            return redcouId;
        }
    }
}
