/*
 * Models the detail view of one product as a BaseEntity wrapping a nested data object. That object
 * counts appraisals, keeps an int collect flag and two booleans, and embeds the goods and seller
 * records by reusing the nested DataBean types of GoodsInfoBean and SellerInfoBean rather than
 * declaring its own.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

public class GoodsDetailsBean extends BaseEntity {

    /**
     * Null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int appraiseNumber;

        /**
         * Held as an int, not a boolean, and defaults to 0 when never set.
         */
        private int isCollect;
        private boolean isNewRecord;
        /**
         * Shares its type with GoodsInfoBean, so any change to that nested class changes this
         * shape too.
         */
        private GoodsInfoBean.DataBean mallGoods;
        /**
         * Shares its type with SellerInfoBean in the same way.
         */
        private SellerInfoBean.DataBean mallSeller;
        private boolean refund;

        public int getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public boolean isIsNewRecord() {
            return isNewRecord;
        }

        public void setIsNewRecord(boolean isNewRecord) {
            this.isNewRecord = isNewRecord;
        }

        public boolean isRefund() {
            return refund;
        }

        public void setRefund(boolean refund) {
            this.refund = refund;
        }

        public int getAppraiseNumber() {
            return appraiseNumber;
        }

        public void setAppraiseNumber(int appraiseNumber) {
            this.appraiseNumber = appraiseNumber;
        }

        public GoodsInfoBean.DataBean getMallGoods() {
            return mallGoods;
        }

        public void setMallGoods(GoodsInfoBean.DataBean mallGoods) {
            this.mallGoods = mallGoods;
        }

        public SellerInfoBean.DataBean getMallSeller() {
            return mallSeller;
        }

        public void setMallSeller(SellerInfoBean.DataBean mallSeller) {
            this.mallSeller = mallSeller;
        }
    }
}
