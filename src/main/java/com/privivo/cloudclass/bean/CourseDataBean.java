/*
 * Reads one page of the user's own courses, nested as data then list, where each item describes a
 * course, its class state and the learner's progress. All fields are private with getters only, so
 * nothing here changes them once filled.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * One page of the user's own courses (center/course).
 */
public class CourseDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Fields have no initializer, so data and list each stay null when absent and callers must
     * check both.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int course_id;
            private String course_img;
            private String course_name;
            private int course_type;//2 面授课
            private String address;
            private int classes_status;//2 已激活
            private String end_time;
            /**
             * Progress comes as text, so it must be parsed before any arithmetic or progress bar
             * use.
             */
            private String percent;//"0%" 未开始
            private String speed;
            /**
             * A String even though it reads like a count.
             */
            private String class_num;

            public int getCourse_id() {
                return course_id;
            }

            public String getCourse_img() {
                return course_img;
            }

            public String getCourse_name() {
                return course_name;
            }

            public int getCourse_type() {
                return course_type;
            }

            public String getAddress() {
                return address;
            }

            public int getClasses_status() {
                return classes_status;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getPercent() {
                return percent;
            }

            public String getSpeed() {
                return speed;
            }

            public String getClass_num() {
                return class_num;
            }
        }
    }
}
