/*
 * Keeps only the order status, one level down, so callers read getData().getOrder_status().
 */
package com.privivo.cloudclass.bean;

/**
 * Answer of order/checkorderstatus: data.order_status 1 means paid.
 */
public class AliPayResponseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int order_status;

        public int getOrder_status() {
            return order_status;
        }
    }
}
