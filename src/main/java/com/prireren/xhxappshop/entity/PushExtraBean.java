/*
 * Holds the extra fields that travel with a push message: three plain strings for red packet id,
 * blessings and extra type, with no BaseEntity parent.
 */
package com.prireren.xhxappshop.entity;

public class PushExtraBean {
    /**
     * 红包id
     */
    private String redPacketId;

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }
    /**
     * Declared after the red packet accessors; like redPacketId, both fields stay null until set.
     */
    private String blessings;
    private String extraType;

    public String getBlessings() {
        return blessings;
    }

    public void setBlessings(String blessings) {
        this.blessings = blessings;
    }

    public String getExtraType() {
        return extraType;
    }

    public void setExtraType(String extraType) {
        this.extraType = extraType;
    }
}
