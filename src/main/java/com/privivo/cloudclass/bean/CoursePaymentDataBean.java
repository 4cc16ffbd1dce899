package com.privivo.cloudclass.bean;

/**
 * Answer of course/payment: the order that was created.
 */
public class CoursePaymentDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;

        public String getOrder_id() {
            return order_id;
        }
    }
}
