/*
 * Event carrying an int type and a message string, both fixed in the constructor and read through
 * getters only.
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.event.base.BaseEvent;

/**
 * 客服排队推送：type 0/1 为排队提示，2 为客服上线（message 为 json）
 */
public class UpdateServiceEvent extends BaseEvent {

    private int type;
    private String message;

    public UpdateServiceEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
