/*
 * Reads one page of an institute's teachers as data.list, each with an id, name, description and
 * image. It has the same four fields as the home page teacher type but is a separate plain class,
 * not Parcelable, so it cannot go into a Bundle as it is.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * Answer of institute/teacher: one page of the institute's teachers.
 */
public class InstituteTeacherListDataBean {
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
            private int teacher_id;
            private String teacher_name;
            private String teacher_desc;
            private String image;

            public int getTeacher_id() {
                return teacher_id;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public String getTeacher_desc() {
                return teacher_desc;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
