/*
 * Holds a user's profile under data: token, id, nickname, avatar, mobile, sex, the isIa flag,
 * iaLevel and an authInfoId. Only nickname, headImgUrl, mobile, sex and isIa have setters, so
 * those can change on a held copy while the others stay as filled.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 用户信息
 */
public class UserInfoBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String token;
        private String id;
        private String nickname;
        private String headImgUrl;
        private String mobile;
        /**
         * 1 男 2 女
         */
        private int sex;
        /**
         * 1 客户经理
         */
        private int isIa;
        /**
         * 1 钻石 2 金 3 银 4 铜
         */
        private int iaLevel;
        /**
         * Kept as a raw string with getter only.
         */
        private String authInfoId;

        public String getToken() {
            return token;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * Changes only this in-memory copy; nothing here sends the change anywhere.
         */
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Reads 0 when never set, outside the documented 1 and 2.
         */
        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getIsIa() {
            return isIa;
        }

        public void setIsIa(int isIa) {
            this.isIa = isIa;
        }

        /**
         * Reads 0 when never set, which falls outside the four documented levels.
         */
        public int getIaLevel() {
            return iaLevel;
        }

        public String getAuthInfoId() {
            return authInfoId;
        }
    }
}
