package com.privivo.cloudclass.bean;

/**
 * Answer of order/useCoupon: the price to pay with the chosen coupon.
 */
public class CouponPriceBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String cur_price;

        public String getCur_price() {
            return cur_price;
        }
    }
}
