/*
 * Holds the person-institute page: the profile, the comment part and titled groups of courses. The
 * outer class is a plain holder, and only DataBean and the classes it writes are Parcelable.
 * DataBean writes info and comment as single Parcelables and course_list as a typed list, and its
 * Parcel constructor reads them back in that order. Every nested class follows the same pattern:
 * writeToParcel lists the fields, a protected constructor reads them in that order, and CREATOR
 * ties the two together.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Answer of the person-institute page: the person, the comment counts and the course groups. data
 * goes to the home page fragment in a Bundle, so it and its parts are Parcelable.
 */
public class PersonInstituteDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private InfoBean info;
        private CommentBean comment;
        private List<CourseListBean> course_list;

        public InfoBean getInfo() {
            return info;
        }

        public CommentBean getComment() {
            return comment;
        }

        public List<CourseListBean> getCourse_list() {
            return course_list;
        }

        public static class InfoBean implements Parcelable {
            private String personal_logo;
            private String per_show_name;
            private String ids;
            private String short_des;
            /**
             * course_num and comment_num arrive with the profile and are not derived from
             * course_list's size.
             */
            private int course_num;
            private int comment_num;
            private String app_share_url;
            private String share_mini_path;
            private String person_type;
            private String school_age;
            private String description;

            public String getPersonal_logo() {
                return personal_logo;
            }

            public String getPer_show_name() {
                return per_show_name;
            }

            public String getIds() {
                return ids;
            }

            public String getShort_des() {
                return short_des;
            }

            public int getCourse_num() {
                return course_num;
            }

            public int getComment_num() {
                return comment_num;
            }

            public String getApp_share_url() {
                return app_share_url;
            }

            public String getShare_mini_path() {
                return share_mini_path;
            }

            public String getPerson_type() {
                return person_type;
            }

            public String getSchool_age() {
                return school_age;
            }

            public String getDescription() {
                return description;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes nine Strings and two ints in field order, and the constructor below must read
             * them in exactly this order. course_num is the fifth value written and the fifth
             * read. Swapping it with comment_num in one method would silently exchange the two
             * counts, since both are ints and nothing in the Parcel marks which is which.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.personal_logo);
                dest.writeString(this.per_show_name);
                dest.writeString(this.ids);
                dest.writeString(this.short_des);
                dest.writeInt(this.course_num);
                dest.writeInt(this.comment_num);
                dest.writeString(this.app_share_url);
                dest.writeString(this.share_mini_path);
                dest.writeString(this.person_type);
                dest.writeString(this.school_age);
                dest.writeString(this.description);
            }

            /**
             * Mirrors writeToParcel; reading a String where an int was written would shift every
             * later field.
             */
            protected InfoBean(Parcel in) {
                this.personal_logo = in.readString();
                this.per_show_name = in.readString();
                this.ids = in.readString();
                this.short_des = in.readString();
                this.course_num = in.readInt();
                this.comment_num = in.readInt();
                this.app_share_url = in.readString();
                this.share_mini_path = in.readString();
                this.person_type = in.readString();
                this.school_age = in.readString();
                this.description = in.readString();
            }

            /**
             * readParcelable finds this CREATOR by reflection on InfoBean; without it, DataBean's
             * constructor could not rebuild info.
             */
            public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
                @Override
                public InfoBean createFromParcel(Parcel source) {
                    return new InfoBean(source);
                }

                @Override
                public InfoBean[] newArray(int size) {
                    return new InfoBean[size];
                }
            };
        }

        /**
         * A titled group of courses.
         */
        public static class CourseListBean implements Parcelable {
            private String title;
            private List<CoursesBean> courses;

            public String getTitle() {
                return title;
            }

            public List<CoursesBean> getCourses() {
                return courses;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes title before courses. writeTypedList stores no element class names, so the
             * reader must supply the element type, which createTypedArrayList gets from
             * CoursesBean.CREATOR.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.title);
                dest.writeTypedList(this.courses);
            }

            protected CourseListBean(Parcel in) {
                this.title = in.readString();
                // Returns an ArrayList, or null when a null list was written.
                this.courses = in.createTypedArrayList(CoursesBean.CREATOR);
            }

            public static final Creator<CourseListBean> CREATOR = new Creator<CourseListBean>() {
                @Override
                public CourseListBean createFromParcel(Parcel source) {
                    return new CourseListBean(source);
                }

                @Override
                public CourseListBean[] newArray(int size) {
                    return new CourseListBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable stores each object's class name before its fields, and writes a null
            // marker when info or comment is null, so either may come back absent.
            dest.writeParcelable(this.info, flags);
            dest.writeParcelable(this.comment, flags);
            dest.writeTypedList(this.course_list);
        }

        protected DataBean(Parcel in) {
            // The class loader lets readParcelable resolve the class name written above; the reads
            // go info, comment, then the list, matching the writes.
            this.info = in.readParcelable(InfoBean.class.getClassLoader());
            this.comment = in.readParcelable(CommentBean.class.getClassLoader());
            this.course_list = in.createTypedArrayList(CourseListBean.CREATOR);
        }

        /**
         * Bundle.getParcelable uses this CREATOR to rebuild data on the receiving side.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
