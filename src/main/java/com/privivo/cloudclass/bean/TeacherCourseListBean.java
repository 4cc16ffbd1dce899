/*
 * Maps the teacher course answer onto nested classes. DataBean holds the teacher's profile, two
 * share values and a ListBean wrapper, and that wrapper's own list field is the page of courses.
 * Callers reach the courses through getData().getList().getList().
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * Answer of institute/teachercourse: the teacher and one page of the teacher's courses
 * (data.list.list).
 */
public class TeacherCourseListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TeacherInfoBean teacher_info;
        private String app_share_url;
        private String share_mini_path;
        /**
         * The courses sit one level further down in ListBean, because the JSON nests a second
         * "list" inside this object.
         */
        private ListBean list;

        public TeacherInfoBean getTeacher_info() {
            return teacher_info;
        }

        public String getApp_share_url() {
            return app_share_url;
        }

        public String getShare_mini_path() {
            return share_mini_path;
        }

        public ListBean getList() {
            return list;
        }

        public static class TeacherInfoBean {
            private String personal_logo;
            private String per_show_name;
            private String short_des;
            private String institute_name;
            /**
             * These two counts are plain ints, so they stay at the Java default of 0 when the
             * answer leaves them out.
             */
            private int course_num;
            private int comment_num;

            public String getPersonal_logo() {
                return personal_logo;
            }

            public String getPer_show_name() {
                return per_show_name;
            }

            public String getShort_des() {
                return short_des;
            }

            public String getInstitute_name() {
                return institute_name;
            }

            public int getCourse_num() {
                return course_num;
            }

            public int getComment_num() {
                return comment_num;
            }
        }

        public static class ListBean {
            private List<CoursesBean> list;

            public List<CoursesBean> getList() {
                return list;
            }
        }
    }
}
