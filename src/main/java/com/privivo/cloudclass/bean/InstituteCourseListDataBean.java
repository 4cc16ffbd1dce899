/*
 * Three nested levels mirror the answer: data, its list object, and the CoursesBean rows inside
 * it, read as getData().getList().getList().
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * Answer of institute/course: one page of the institute's courses (data.list.list).
 */
public class InstituteCourseListDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An object, not an array; the rows are one level deeper.
         */
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            private List<CoursesBean> list;

            public List<CoursesBean> getList() {
                return list;
            }
        }
    }
}
