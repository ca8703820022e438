/*
 * Holds a pushed notice naming a user by userId and nickname, with no data wrapper or BaseEntity
 * parent.
 */
package com.prireren.xhxappshop.entity;

/**
 * 客服上线推送内容
 */
public class PushMsg {

    private String userId;
    private String nickname;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
