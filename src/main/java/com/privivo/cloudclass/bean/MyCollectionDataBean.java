/*
 * total counts the whole collection while list holds one page, so comparing the rows loaded so far
 * against total shows whether more pages remain.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * One page of the user's collected courses and the total count.
 */
public class MyCollectionDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int course_id;
            private String course_img;
            private String course_name;
            /**
             * A float here, while NewHomeDataBean keeps cur_price as a String, so the two prices
             * cannot be passed interchangeably.
             */
            private float cur_price;
            private int course_type;

            public int getCourse_id() {
                return course_id;
            }

            public String getCourse_img() {
                return course_img;
            }

            public String getCourse_name() {
                return course_name;
            }

            public float getCur_price() {
                return cur_price;
            }

            public int getCourse_type() {
                return course_type;
            }
        }
    }
}
