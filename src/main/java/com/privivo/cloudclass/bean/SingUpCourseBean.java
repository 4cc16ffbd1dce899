package com.privivo.cloudclass.bean;

/**
 * Answer of a sign-up. data.status 0 means done; data.type 2 means the course must be paid for,
 * under data.order_id.
 */
public class SingUpCourseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private int type;
        private String msg;
        private String order_id;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getMsg() {
            return msg;
        }

        public String getOrder_id() {
            return order_id;
        }
    }
}
