/*
 * Reports progress on one download by carrying its DownloadInfoBean as a BaseEvent.
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.entity.DownloadInfoBean;
import com.prireren.xhxappshop.event.base.BaseEvent;

/**
 * 下载进度
 */

public class DownLoadProgressEvent extends BaseEvent {
    /**
     * Stored by reference, so a receiver reads whatever values the bean holds when it handles the
     * event, not a snapshot taken at posting.
     */
    private DownloadInfoBean downloadInfoBean;

    public DownLoadProgressEvent(DownloadInfoBean downloadInfoBean) {
        this.downloadInfoBean = downloadInfoBean;
    }

    public DownloadInfoBean getDownloadInfoBean() {
        return downloadInfoBean;
    }

    public void setDownloadInfoBean(DownloadInfoBean downloadInfoBean) {
        this.downloadInfoBean = downloadInfoBean;
    }
}
