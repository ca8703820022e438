/*
 * Holds one store's profile under data: name, logo, banners string, address, mobile, praise rate
 * and a collect flag.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 店铺信息
 */
public class SellerInfoBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String storeName;
        private String logoUrl;
        /**
         * "|a|b"
         */
        private String bannerUrl;
        private String detlAddress;
        private String mobile;
        /**
         * Kept as a string, so no numeric math happens on it here.
         */
        private String praiseRate;
        /**
         * 1 已收藏，2 未收藏
         */
        private int isCollect;

        public String getStoreName() {
            return storeName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        /**
         * Returns the raw string. Splitting "|a|b" on "\\|" gives "", "a" and "b", so the leading
         * empty entry needs skipping.
         */
        public String getBannerUrl() {
            return bannerUrl;
        }

        public String getDetlAddress() {
            return detlAddress;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPraiseRate() {
            return praiseRate;
        }

        /**
         * Reads 0 when never set, which is neither of the two documented states.
         */
        public int getIsCollect() {
            return isCollect;
        }
    }
}
