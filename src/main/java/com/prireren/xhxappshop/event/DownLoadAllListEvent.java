/*
 * Carries a whole list of DownloadInfoBean entries as a BaseEvent.
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.entity.DownloadInfoBean;
import com.prireren.xhxappshop.event.base.BaseEvent;

import java.util.List;

public class DownLoadAllListEvent extends BaseEvent {
    /**
     * Stored by reference, not copied, so adding to or removing from the list after posting the
     * event changes what every receiver sees; it is null only if the caller passes null.
     */
    private List<DownloadInfoBean> downloadInfoBeanList;

    public DownLoadAllListEvent(List<DownloadInfoBean> downloadInfoBeanList) {
        this.downloadInfoBeanList = downloadInfoBeanList;
    }

    public List<DownloadInfoBean> getDownloadInfoBeanList() {
        return downloadInfoBeanList;
    }

    public void setDownloadInfoBeanList(List<DownloadInfoBean> downloadInfoBeanList) {
        this.downloadInfoBeanList = downloadInfoBeanList;
    }
}
