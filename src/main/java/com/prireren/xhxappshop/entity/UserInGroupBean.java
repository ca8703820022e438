/*
 * Holds one page of open group buys, with a last-page flag and items under data. Each item gives
 * the group's id, the joined count, an end date, a goods object with the required count, and a
 * user's realName and headImgUrl.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 正在拼团的列表
 */
public class UserInGroupBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isLastPage;
        private List<ItemsBean> items;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            /**
             * 拼团id
             */
            private String id;
            /**
             * 已参团人数
             */
            private int userAccount;
            /**
             * A raw string; nothing here parses it or compares it with the current time.
             */
            private String endDate;
            /**
             * This goods.userAccount and the item's own userAccount share a name but hold the
             * required and joined counts. With 5 required and 3 joined, 2 places remain.
             */
            private GoodsBean goods;
            /**
             * May be null, so check it before reading realName or headImgUrl.
             */
            private UserBean user;

            public String getId() {
                return id;
            }

            public int getUserAccount() {
                return userAccount;
            }

            public String getEndDate() {
                return endDate;
            }

            public GoodsBean getGoods() {
                return goods;
            }

            public UserBean getUser() {
                return user;
            }

            public static class GoodsBean {

                /**
                 * 成团人数
                 */
                private int userAccount;

                public int getUserAccount() {
                    return userAccount;
                }
            }

            public static class UserBean {

                private String realName;
                private String headImgUrl;

                public String getRealName() {
                    return realName;
                }

                public String getHeadImgUrl() {
                    return headImgUrl;
                }
            }
        }
    }
}
