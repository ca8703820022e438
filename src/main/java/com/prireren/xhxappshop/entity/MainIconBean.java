/*
 * Wraps the home header data in one DataBean. It holds a cart item count, a share string, and an
 * IconBean with cart and service icon URLs plus a service phone number.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 首页图标、购物车数量、客服电话
 */
public class MainIconBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int count that reads 0 when unassigned, so an absent value looks the same as an empty
         * cart.
         */
        private int cartCount;
        private String share;
        private IconBean icon;

        public int getCartCount() {
            return cartCount;
        }

        public String getShare() {
            return share;
        }

        public IconBean getIcon() {
            return icon;
        }

        public static class IconBean {

            private String cartIcon;
            private String serviceIcon;
            private String serMobile;

            public String getCartIcon() {
                return cartIcon;
            }

            public String getServiceIcon() {
                return serviceIcon;
            }

            public String getSerMobile() {
                return serMobile;
            }
        }
    }
}
