/*
 * Models the confirm-order answer as data holding one course and its usable coupons. Prices and
 * image addresses stay the text the server sent. CouponBean adds a selected flag that is not part
 * of the answer, so a screen can mark which coupon is chosen. Its constructor builds local rows
 * that carry only a name.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * Answer of course/confirm: the course summary and the coupons the user may use for it.
 */
public class CertianOrderDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CourseBean course;
        private List<CouponBean> coupon;

        public CourseBean getCourse() {
            return course;
        }

        public List<CouponBean> getCoupon() {
            return coupon;
        }

        public static class CourseBean {
            private String institute_logo;
            private String institute_name;
            private String course_img;
            private String course_name;
            /**
             * Kept as a String, so no number format or rounding is applied in this bean.
             */
            private String cur_price;

            public String getInstitute_logo() {
                return institute_logo;
            }

            public String getInstitute_name() {
                return institute_name;
            }

            public String getCourse_img() {
                return course_img;
            }

            public String getCourse_name() {
                return course_name;
            }

            public String getCur_price() {
                return cur_price;
            }
        }

        public static class CouponBean {
            private int id;
            private String coupon_name;
            //是否选中
            private boolean selected;

            /**
             * A local entry with id 0, such as "don't use a coupon".
             */
            public CouponBean(String coupon_name) {
                // Only the name is set; id keeps its default 0 and selected its default false.
                this.coupon_name = coupon_name;
            }

            public int getId() {
                return id;
            }

            public String getCoupon_name() {
                return coupon_name;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * Changes the flag on this object in place, so the coupon list that holds it carries
             * the choice.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
