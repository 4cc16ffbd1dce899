/*
 * Carries one page of course results plus, at the top level, the name and tree path of the
 * category that was asked for and an optional list of institutes from a search. The institute
 * entries reuse the class detail answer's type, so a change there reaches this page too.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * One page of course/getlist or search/course. category_name and cat_tree ("1-3-17") describe the
 * category asked for; a search may also name a matching institute.
 */
public class CourseListDataBean {
    private String category_name;
    private String cat_tree;
    private List<DataBean> data;
    private List<ClassDetailBean.DataBean.InstituteBean> institute;

    public String getCategory_name() {
        return category_name;
    }

    public String getCat_tree() {
        return cat_tree;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<ClassDetailBean.DataBean.InstituteBean> getInstitute() {
        return institute;
    }

    public static class DataBean {
        private int course_id;
        private String course_img;
        private String course_name;
        private String from_name;
        /**
         * Both prices are Strings, so showing a discount by comparing cur_price with price needs
         * parsing first.
         */
        private String cur_price;
        private String price;
        private int course_type;//2 面授课

        public int getCourse_id() {
            return course_id;
        }

        public String getCourse_img() {
            return course_img;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getFrom_name() {
            return from_name;
        }

        public String getCur_price() {
            return cur_price;
        }

        public String getPrice() {
            return price;
        }

        public int getCourse_type() {
            return course_type;
        }
    }
}
