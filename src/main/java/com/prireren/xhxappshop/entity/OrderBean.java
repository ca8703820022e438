/*
 * Models one page of rows for the order, return and review lists. The data part holds first-page
 * and last-page flags plus items, and each item carries whichever order, return or review fields
 * its list fills. Goods reuse GoodsInfoBean.DataBean, either as a list or as a single goods or
 * mallGoods object. Every field has only a getter, so unfilled fields keep Java defaults (null, 0,
 * 0.0, false).
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 订单 / 退货 / 评价列表
 */
public class OrderBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isFirstPage;
        private boolean isLastPage;
        /**
         * Null rather than empty when absent, so check it before iterating.
         */
        private List<ItemsBean> items;

        public boolean isIsFirstPage() {
            return isFirstPage;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            /**
             * Row id; for a return row, the owning order's id is in orderid instead.
             */
            private String id;
            /**
             * 退货单所属订单id
             */
            private String orderid;
            /**
             * 1 待付款 2 待收货 3 已完成 4 待发货 5 退款
             */
            private int orderStatus;
            /**
             * 退货状态 1..5
             */
            private int status;
            /**
             * Money is held as double, so sums can show binary rounding, e.g. 0.1 + 0.2 gives
             * 0.30000000000000004; format amounts before display.
             */
            private double totalAmount;
            private double postage;
            /**
             * 1 拼团订单
             */
            private int isGroupon;
            private int grouponStatus;
            /**
             * There are three holders of the same goods type: a list and two single objects. Any
             * of them may be null, so check each before use.
             */
            private List<GoodsInfoBean.DataBean> goodsList;
            private GoodsInfoBean.DataBean goods;
            private GoodsInfoBean.DataBean mallGoods;
            /**
             * The review-row fields content, createDate, headImg and userName are plain strings,
             * and createDate is never parsed here.
             */
            private String content;
            private String createDate;
            private String headImg;
            private String userName;

            public String getId() {
                return id;
            }

            public String getOrderid() {
                return orderid;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public int getStatus() {
                return status;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public double getPostage() {
                return postage;
            }

            public int getIsGroupon() {
                return isGroupon;
            }

            public int getGrouponStatus() {
                return grouponStatus;
            }

            public List<GoodsInfoBean.DataBean> getGoodsList() {
                return goodsList;
            }

            public GoodsInfoBean.DataBean getGoods() {
                return goods;
            }

            public GoodsInfoBean.DataBean getMallGoods() {
                return mallGoods;
            }

            public String getContent() {
                return content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
