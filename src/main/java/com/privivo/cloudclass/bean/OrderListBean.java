/*
 * Holds one page of order rows, each with its course, price, payment kind and status. Only
 * order_id, balance_status, is_refund and is_comment have setters, so only these four can be
 * changed on a loaded row; every other field is read-only.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * One page of the user's orders.
 */
public class OrderListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String order_id;
            private int course_id;
            private String course_img;
            private String course_name;
            private String add_time;
            private int pay_type;//3 PayPal，价格以$显示
            /**
             * Kept as text with no currency, so the sign shown before it has to come from
             * pay_type.
             */
            private String real_price;
            private int order_type;//2 面授课
            //1 待付款 2 已关闭 3 已付款 4 申请退款 5 退款中 6 已退款
            private int balance_status;
            /**
             * is_learn and is_comment are booleans while is_refund is an int, so they are read
             * through isIs_learn, isIs_comment and getIs_refund respectively.
             */
            private boolean is_learn;
            private int is_refund;
            private boolean is_comment;
            private int classes_id;
            private String classes_name;
            private String classes_phone;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public int getCourse_id() {
                return course_id;
            }

            public String getCourse_img() {
                return course_img;
            }

            public String getCourse_name() {
                return course_name;
            }

            public String getAdd_time() {
                return add_time;
            }

            public int getPay_type() {
                return pay_type;
            }

            public String getReal_price() {
                return real_price;
            }

            public int getOrder_type() {
                return order_type;
            }

            public int getBalance_status() {
                return balance_status;
            }

            /**
             * Changes only this in-memory row; it does not check the value against the codes
             * listed on the field.
             */
            public void setBalance_status(int balance_status) {
                this.balance_status = balance_status;
            }

            public boolean isIs_learn() {
                return is_learn;
            }

            public int getIs_refund() {
                return is_refund;
            }

            /**
             * Set as a raw int; nothing here keeps it in step with balance_status, so a caller
             * changing one must update the other itself.
             */
            public void setIs_refund(int is_refund) {
                this.is_refund = is_refund;
            }

            public boolean isIs_comment() {
                return is_comment;
            }

            public void setIs_comment(boolean is_comment) {
                this.is_comment = is_comment;
            }

            public int getClasses_id() {
                return classes_id;
            }

            public String getClasses_name() {
                return classes_name;
            }

            public String getClasses_phone() {
                return classes_phone;
            }
        }
    }
}
