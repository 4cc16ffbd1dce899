package com.privivo.cloudclass.bean;

/**
 * Read from the error answer 909 of course/payment: the unpaid order the user already has.
 */
public class RetainOrderDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String price;

        public String getOrder_id() {
            return order_id;
        }

        public String getPrice() {
            return price;
        }
    }
}
