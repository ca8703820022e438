/*
 * Signals the end of a download by pairing the DownloadInfoBean with a file source string; both
 * are set together by the constructor and can each be replaced later through setters.
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.entity.DownloadInfoBean;
import com.prireren.xhxappshop.event.base.BaseEvent;

/**
 * 下载完成
 */

public class DownLoadCompleteEvent extends BaseEvent {
    /**
     * Stored by reference, so receivers see the same bean the sender holds.
     */
    private DownloadInfoBean downloadInfoBean;
    /**
     * A plain string; nothing here checks that it names an existing file.
     */
    private String fileSrc;
    public DownLoadCompleteEvent(DownloadInfoBean downloadInfoBean,String fileSrc){
        this.downloadInfoBean=downloadInfoBean;
        this.fileSrc=fileSrc;
    }

    public DownloadInfoBean getDownloadInfoBean() {
        return downloadInfoBean;
    }

    public void setDownloadInfoBean(DownloadInfoBean downloadInfoBean) {
        this.downloadInfoBean = downloadInfoBean;
    }

    public String getFileSrc() {
        return fileSrc;
    }

    public void setFileSrc(String fileSrc) {
        this.fileSrc = fileSrc;
    }
}
