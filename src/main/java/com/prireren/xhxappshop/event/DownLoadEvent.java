/*
 * Carries a single int type as a BaseEvent; with no setter, the type is fixed at construction.
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.event.base.BaseEvent;

public class DownLoadEvent extends BaseEvent {
    private int type;

    public DownLoadEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
