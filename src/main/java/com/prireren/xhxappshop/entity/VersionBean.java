/*
 * Holds a version code, update notes, a file URL and a package name under data.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 版本信息
 */
public class VersionBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Held as an int, so comparisons are numeric and 10 ranks above 9, whereas comparing the
         * strings would rank "10" below "9".
         */
        private int versionCode;
        private String updateContent;
        private String fileUrl;
        private String packageName;

        public int getVersionCode() {
            return versionCode;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
