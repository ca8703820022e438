/*
 * Carries one DownloadInfoBean as a BaseEvent. The constructor stores the reference it is given,
 * so sender and receiver share the same object and later changes to it are seen by both.
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.entity.DownloadInfoBean;
import com.prireren.xhxappshop.event.base.BaseEvent;

public class AddDownloadFileEvent extends BaseEvent {
    private DownloadInfoBean downloadInfoBean;
    public AddDownloadFileEvent(DownloadInfoBean downloadInfoBean) {
        this.downloadInfoBean = downloadInfoBean;
    }

    public DownloadInfoBean getDownloadInfoBean() {
        return downloadInfoBean;
    }

    public void setDownloadInfoBean(DownloadInfoBean downloadInfoBean) {
        this.downloadInfoBean = downloadInfoBean;
    }
}
