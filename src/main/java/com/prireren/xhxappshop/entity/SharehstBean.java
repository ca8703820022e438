/*
 * Holds share-reward history under data: a total reward and an items page. The page has a
 * last-page flag and origItems records, each with beShareUser, refMobile, the reward and a date
 * string.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 分享奖励记录
 */
public class SharehstBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Read as given; no code here sums the records into it.
         */
        private double totalReward;
        /**
         * A single page object, not a list; the list is origItems, one level down.
         */
        private ItemsBean items;

        public double getTotalReward() {
            return totalReward;
        }

        public ItemsBean getItems() {
            return items;
        }

        public static class ItemsBean {

            private boolean isLastPage;
            private List<OrigItemsBean> origItems;

            public boolean isIsLastPage() {
                return isLastPage;
            }

            public List<OrigItemsBean> getOrigItems() {
                return origItems;
            }

            public static class OrigItemsBean {

                private String beShareUser;
                private String refMobile;
                /**
                 * The reward is a double, and an unset one reads 0.0.
                 */
                private double reward;
                private String createDate;

                public String getBeShareUser() {
                    return beShareUser;
                }

                public String getRefMobile() {
                    return refMobile;
                }

                public double getReward() {
                    return reward;
                }

                public String getCreateDate() {
                    return createDate;
                }
            }
        }
    }
}
