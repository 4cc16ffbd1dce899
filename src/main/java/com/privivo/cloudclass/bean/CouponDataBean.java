/*
 * Wraps the user's coupon list under data; each entry carries an amount, a name, an end time and a
 * flag name, all kept as text just as they arrive.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * The user's coupons; data is the list itself.
 */
public class CouponDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A String, so any sum or comparison needs it parsed first.
         */
        private String coupon_amount;
        private String coupon_name;
        private String end_time;
        private String flag_name;

        public String getCoupon_amount() {
            return coupon_amount;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getFlag_name() {
            return flag_name;
        }
    }
}
