/*
 * Lists the members of one group-buy. DataBean gives the end date and the leader as a UserBean
 * with name and avatar. It also holds a list of GrouponsBean, each wrapping a member's UserBeanX,
 * which carries only an avatar. The single setter lets code replace a member's avatar URL after
 * loading.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 拼团成员信息
 */
public class GroupUserBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String endDate;
        /**
         * 团长
         */
        private UserBean user;
        /**
         * The leader and the members use different types, UserBean and UserBeanX, so one cannot
         * stand in for the other.
         */
        private List<GrouponsBean> groupons;

        public String getEndDate() {
            return endDate;
        }

        public UserBean getUser() {
            return user;
        }

        public List<GrouponsBean> getGroupons() {
            return groupons;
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

        public static class GrouponsBean {

            private UserBeanX user;

            public UserBeanX getUser() {
                return user;
            }

            public static class UserBeanX {

                private String headImgUrl;

                public String getHeadImgUrl() {
                    return headImgUrl;
                }

                /**
                 * Overwrites this member's avatar in place; the leader's UserBean has no such
                 * setter.
                 */
                public void setHeadImgUrl(String headImgUrl) {
                    this.headImgUrl = headImgUrl;
                }
            }
        }
    }
}
