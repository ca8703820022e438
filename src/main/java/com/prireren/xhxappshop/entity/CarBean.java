/*
 * Models one page of the shopping cart: a data object with first-page and last-page flags and a
 * list of cart lines. Each line pairs a quantity with its seller and its goods. The goods object
 * also has locally set fields for quantity, cart id and selection, so it can be handled apart from
 * its cart line and still be traced back to it.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 购物车列表
 */
public class CarBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The two page flags are independent booleans, so neither one implies the other.
         */
        private boolean isFirstPage;
        private boolean isLastPage;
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
             * 购物车id
             */
            private String id;
            /**
             * Quantity of this cart line. MallGoodsBean has its own quantity field, and nothing
             * here keeps the two equal, so code that changes one must update the other itself.
             */
            private int quantity;
            private MallSellerBean mallSeller;
            private MallGoodsBean mallGoods;

            public String getId() {
                return id;
            }

            public int getQuantity() {
                return quantity;
            }

            public MallSellerBean getMallSeller() {
                return mallSeller;
            }

            public MallGoodsBean getMallGoods() {
                return mallGoods;
            }

            public static class MallSellerBean {

                private String id;
                private String storeName;

                public String getId() {
                    return id;
                }

                public String getStoreName() {
                    return storeName;
                }
            }

            public static class MallGoodsBean {

                private String id;
                private String name;
                private String coverUrl;
                /**
                 * The original price and the current price are stored separately, and neither is
                 * derived from the other.
                 */
                private double originalPrice;
                private double currentPrice;
                /**
                 * Minimum purchase quantity. The bean only stores it; setQuantity does not enforce
                 * it.
                 */
                private int minQuantity;
                private String parentId;
                private String keyname;
                private String valuename;
                /**
                 * The specification options reuse the item type declared in GoodsInfoBean, so cart
                 * goods and goods detail share one spec model.
                 */
                private List<GoodsInfoBean.DataBean.SpeciListBean> speciList;
                /**
                 * Local copy of the quantity. It starts at Java's default of 0 unless the parsed
                 * data or setQuantity fills it in.
                 */
                private int quantity;
                /**
                 * 本地：所属购物车id
                 */
                private String carId;
                /**
                 * 本地选中状态
                 */
                private boolean click;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getCoverUrl() {
                    return coverUrl;
                }

                public double getOriginalPrice() {
                    return originalPrice;
                }

                public double getCurrentPrice() {
                    return currentPrice;
                }

                public int getMinQuantity() {
                    return minQuantity;
                }

                public String getParentId() {
                    return parentId;
                }

                public String getKeyname() {
                    return keyname;
                }

                public String getValuename() {
                    return valuename;
                }

                public List<GoodsInfoBean.DataBean.SpeciListBean> getSpeciList() {
                    return speciList;
                }

                public int getQuantity() {
                    return quantity;
                }

                public void setQuantity(int quantity) {
                    this.quantity = quantity;
                }

                public String getCarId() {
                    return carId;
                }

                /**
                 * Set locally to record the id of the cart line this goods belongs to, because
                 * MallGoodsBean has no reference back to the ItemsBean that encloses it.
                 */
                public void setCarId(String carId) {
                    this.carId = carId;
                }

                public boolean isClick() {
                    return click;
                }

                /**
                 * The selection lives on the goods object, not on the cart line, so it lasts only
                 * as long as this object is kept.
                 */
                public void setClick(boolean click) {
                    this.click = click;
                }
            }
        }
    }
}
