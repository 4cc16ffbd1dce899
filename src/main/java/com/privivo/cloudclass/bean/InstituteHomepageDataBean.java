/*
 * Holds the institute home page answer: the institute's profile, its teacher list, course banners
 * and titled course groups. The outer wrapper is a plain class, but data and every nested type
 * implement Parcelable so data alone can be put in a Bundle and rebuilt. Each writeToParcel lays
 * its fields down in a fixed order and the matching protected Parcel constructor, called from that
 * type's CREATOR, reads them back in the same order. Lists travel through writeTypedList and
 * createTypedArrayList with the element's CREATOR, and the single profile object through
 * writeParcelable.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Answer of the institute home page: the institute, its teachers, banners and course groups. data
 * goes to the home page fragment in a Bundle, so it and its parts are Parcelable.
 */
public class InstituteHomepageDataBean {
    /**
     * Not Parcelable itself; pass getData(), not this object, when a Bundle is needed.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private InstituteInfoBean institute_info;
        private List<TeacherListBean> teacher_list;
        private List<IndexBannerListBean> index_banner_list;
        /**
         * Course groups hold CoursesBean items, the same type as the institute course page, which
         * must keep a CREATOR for the reads below to compile and round-trip.
         */
        private List<CourseListBean> course_list;

        public InstituteInfoBean getInstitute_info() {
            return institute_info;
        }

        public List<TeacherListBean> getTeacher_list() {
            return teacher_list;
        }

        public List<IndexBannerListBean> getIndex_banner_list() {
            return index_banner_list;
        }

        public List<CourseListBean> getCourse_list() {
            return course_list;
        }

        public static class InstituteInfoBean implements Parcelable {
            private String img;
            private String name;
            private String desc;
            private String good;
            private String student;
            /**
             * course and teacher are ints while good and student are Strings, so only the first
             * two can be used as numbers directly.
             */
            private int course;
            private int teacher;
            private String app_share_url;
            private String share_mini_path;

            public String getImg() {
                return img;
            }

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getGood() {
                return good;
            }

            public String getStudent() {
                return student;
            }

            public int getCourse() {
                return course;
            }

            public int getTeacher() {
                return teacher;
            }

            public String getApp_share_url() {
                return app_share_url;
            }

            public String getShare_mini_path() {
                return share_mini_path;
            }

            /**
             * 0 means no file descriptors are carried; every type here holds only ints, Strings
             * and lists.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Five Strings, two ints, then two Strings. A Parcel stores no field names, so the
                // constructor must read this exact type sequence.
                dest.writeString(this.img);
                dest.writeString(this.name);
                dest.writeString(this.desc);
                dest.writeString(this.good);
                dest.writeString(this.student);
                dest.writeInt(this.course);
                dest.writeInt(this.teacher);
                dest.writeString(this.app_share_url);
                dest.writeString(this.share_mini_path);
            }

            /**
             * Reads back the sequence writeToParcel wrote; adding a field on only one side shifts
             * every later read.
             */
            protected InstituteInfoBean(Parcel in) {
                this.img = in.readString();
                this.name = in.readString();
                this.desc = in.readString();
                this.good = in.readString();
                this.student = in.readString();
                this.course = in.readInt();
                this.teacher = in.readInt();
                this.app_share_url = in.readString();
                this.share_mini_path = in.readString();
            }

            /**
             * Android looks up a public static final field named CREATOR to rebuild this type, so
             * its name and modifiers must stay.
             */
            public static final Creator<InstituteInfoBean> CREATOR = new Creator<InstituteInfoBean>() {
                @Override
                public InstituteInfoBean createFromParcel(Parcel source) {
                    return new InstituteInfoBean(source);
                }

                @Override
                public InstituteInfoBean[] newArray(int size) {
                    return new InstituteInfoBean[size];
                }
            };
        }

        public static class TeacherListBean implements Parcelable {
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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // teacher_id goes first as an int, and the three Strings follow in the order the
                // constructor expects.
                dest.writeInt(this.teacher_id);
                dest.writeString(this.teacher_name);
                dest.writeString(this.teacher_desc);
                dest.writeString(this.image);
            }

            protected TeacherListBean(Parcel in) {
                this.teacher_id = in.readInt();
                this.teacher_name = in.readString();
                this.teacher_desc = in.readString();
                this.image = in.readString();
            }

            /**
             * DataBean's createTypedArrayList calls this once per teacher in turn.
             */
            public static final Creator<TeacherListBean> CREATOR = new Creator<TeacherListBean>() {
                @Override
                public TeacherListBean createFromParcel(Parcel source) {
                    return new TeacherListBean(source);
                }

                @Override
                public TeacherListBean[] newArray(int size) {
                    return new TeacherListBean[size];
                }
            };
        }

        /**
         * A banner that opens a course.
         */
        public static class IndexBannerListBean implements Parcelable {
            /**
             * course_id is the only link a banner holds; it carries no type or address.
             */
            private int course_id;
            private String image;

            public int getCourse_id() {
                return course_id;
            }

            public String getImage() {
                return image;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // int then String, matching the read order in the constructor below.
                dest.writeInt(this.course_id);
                dest.writeString(this.image);
            }

            protected IndexBannerListBean(Parcel in) {
                this.course_id = in.readInt();
                this.image = in.readString();
            }

            public static final Creator<IndexBannerListBean> CREATOR = new Creator<IndexBannerListBean>() {
                @Override
                public IndexBannerListBean createFromParcel(Parcel source) {
                    return new IndexBannerListBean(source);
                }

                @Override
                public IndexBannerListBean[] newArray(int size) {
                    return new IndexBannerListBean[size];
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

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.title);
                // writeTypedList stores the count, or -1 when courses is null, then each item;
                // createTypedArrayList gives null back for -1, so a missing list stays null.
                dest.writeTypedList(this.courses);
            }

            protected CourseListBean(Parcel in) {
                this.title = in.readString();
                // Uses CoursesBean.CREATOR because writeTypedList stores no class names; reading
                // with a different element type would misread the data.
                this.courses = in.createTypedArrayList(CoursesBean.CREATOR);
            }

            /**
             * createTypedArrayList in DataBean calls this once for each course group.
             */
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
            // The profile is written with its class name through writeParcelable; a null profile
            // goes in as a null marker and comes back as null.
            dest.writeParcelable(this.institute_info, flags);
            // The three lists follow in this order, and the constructor below must read them in
            // the same order.
            dest.writeTypedList(this.teacher_list);
            dest.writeTypedList(this.index_banner_list);
            dest.writeTypedList(this.course_list);
        }

        protected DataBean(Parcel in) {
            // InstituteInfoBean's class loader is what resolves the stored class name for the
            // profile.
            this.institute_info = in.readParcelable(InstituteInfoBean.class.getClassLoader());
            this.teacher_list = in.createTypedArrayList(TeacherListBean.CREATOR);
            this.index_banner_list = in.createTypedArrayList(IndexBannerListBean.CREATOR);
            this.course_list = in.createTypedArrayList(CourseListBean.CREATOR);
        }

        /**
         * Rebuilds data when it is read from a Bundle; newArray only returns an array of nulls of
         * the requested size.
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
