/*
 * Holds one page of member records. DataBean has a last-page flag and a list of OrigItemsBean.
 * Each OrigItemsBean has a name, a registration time, a purchase count string and a spend amount.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 我的会员列表
 */
public class MineVipListBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isLastPage;
        private List<OrigItemsBean> origItems;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<OrigItemsBean> getOrigItems() {
            return origItems;
        }

        public static class OrigItemsBean {

            private String memberName;
            /**
             * A long, unlike the String dates in the other beans here; this class does not fix its
             * unit.
             */
            private long registerTime;
            private String consumeCount;
            /**
             * consumeAmount is a double while consumeCount is a String, so only the amount can be
             * used in arithmetic directly.
             */
            private double consumeAmount;

            public String getMemberName() {
                return memberName;
            }

            public long getRegisterTime() {
                return registerTime;
            }

            public String getConsumeCount() {
                return consumeCount;
            }

            public double getConsumeAmount() {
                return consumeAmount;
            }
        }
    }
}
