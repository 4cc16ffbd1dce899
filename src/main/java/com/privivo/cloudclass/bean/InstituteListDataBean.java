/*
 * Reads one page of search results where each row is either an institute or a person, told apart
 * by from_type. The page carries its page number and total as ints, while every row field,
 * including the id and the counts, is kept as text.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * Answer of search/institute: one page of institutes and persons (from_type "person").
 */
public class InstituteListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int page_num;
        private int total;
        private List<ListBean> list;

        public int getPage_num() {
            return page_num;
        }

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Unlike the int ids in other answers, this is a String and must be converted wherever
             * an int is expected.
             */
            private String institute_id;
            private String from_type;
            private String logo;
            private String ins_show_name;
            private String praise;
            private String course_num;
            private String student_num;

            public String getInstitute_id() {
                return institute_id;
            }

            public String getFrom_type() {
                return from_type;
            }

            public String getLogo() {
                return logo;
            }

            public String getIns_show_name() {
                return ins_show_name;
            }

            public String getPraise() {
                return praise;
            }

            public String getCourse_num() {
                return course_num;
            }

            public String getStudent_num() {
                return student_num;
            }
        }
    }
}
