/*
 * Tracks one download task locally: source URL, file name, key name, app name, icon URL, a numeric
 * download id and a progress value. It does not extend BaseEntity, so it is not a server response.
 */
package com.prireren.xhxappshop.entity;

/**
 * 下载任务信息
 */
public class DownloadInfoBean {

    private String fileUrl;
    private String fileName;
    private String keyName;
    private String appName;
    private String iconUrl;
    /**
     * Stays 0 until setDownloadId is called, so 0 means no id has been assigned yet.
     */
    private long downloadId;
    /**
     * 下载进度，-1 为失败
     */
    private float fileSchedule;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setFileSchedule(float fileSchedule) {
        this.fileSchedule = fileSchedule;
    }
}
