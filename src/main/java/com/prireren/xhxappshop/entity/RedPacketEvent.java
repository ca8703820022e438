/*
 * Carries a red packet id as a BaseEvent; the constructor requires the id, but the setter still
 * allows it to change afterwards.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.event.base.BaseEvent;

public class RedPacketEvent extends BaseEvent{
    private String redId;

    public RedPacketEvent(String redId) {
        this.redId = redId;
    }

    public String getRedId() {
        return redId;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }
}
