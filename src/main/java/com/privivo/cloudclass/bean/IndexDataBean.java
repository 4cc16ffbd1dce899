/*
 * Holds the older home page answer as a tree: data holds banners, named groups of free courses,
 * and named category blocks that each carry ads and priced courses. Every level implements
 * Parcelable so the whole tree can be written into a Bundle and rebuilt. Each writeToParcel writes
 * its fields in a fixed order and the matching protected Parcel constructor reads them back in
 * that same order; lists go through writeTypedList and come back through createTypedArrayList with
 * the element type's CREATOR, while the single data object goes through writeParcelable.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The older home page: its banners, groups of free courses, and course blocks per category with
 * their ads. It goes into a Bundle, so every level is Parcelable.
 */
public class IndexDataBean implements Parcelable {

    /**
     * Written with writeParcelable, which stores the class name too, so reading it back needs a
     * class loader that can find DataBean.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        /**
         * Banner entries reuse another answer's type and are rebuilt with its CREATOR, so that
         * type must stay Parcelable.
         */
        private List<NewHomeDataBean.DataBean.IndexBannerListBean> index_banner_list;
        private List<FreeCourseListBean> free_course_list;
        private List<CourseListBeanX> course_list;

        public List<NewHomeDataBean.DataBean.IndexBannerListBean> getIndex_banner_list() {
            return index_banner_list;
        }

        public List<FreeCourseListBean> getFree_course_list() {
            return free_course_list;
        }

        public List<CourseListBeanX> getCourse_list() {
            return course_list;
        }

        public static class FreeCourseListBean implements Parcelable {
            private String name;
            private List<FreeCourseBean> free_course;

            public String getName() {
                return name;
            }

            public List<FreeCourseBean> getFree_course() {
                return free_course;
            }

            public static class FreeCourseBean implements Parcelable {
                private int course_id;
                private String course_img;
                private String course_name;

                public int getCourse_id() {
                    return course_id;
                }

                public String getCourse_img() {
                    return course_img;
                }

                public String getCourse_name() {
                    return course_name;
                }

                /**
                 * Returning 0 says no file descriptors are inside, which holds for every class
                 * here since they carry only ints, Strings and lists.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // The order int, String, String is a contract with the Parcel constructor
                    // below: swap any pair and every later field is read from the wrong place.
                    dest.writeInt(this.course_id);
                    dest.writeString(this.course_img);
                    dest.writeString(this.course_name);
                }

                /**
                 * Called from CREATOR; reads the fields back in exactly the order writeToParcel
                 * wrote them.
                 */
                protected FreeCourseBean(Parcel in) {
                    this.course_id = in.readInt();
                    this.course_img = in.readString();
                    this.course_name = in.readString();
                }

                /**
                 * Android finds this field by the exact name CREATOR when rebuilding from a
                 * Parcel, so it must stay public static final with that name.
                 */
                public static final Creator<FreeCourseBean> CREATOR = new Creator<FreeCourseBean>() {
                    @Override
                    public FreeCourseBean createFromParcel(Parcel source) {
                        return new FreeCourseBean(source);
                    }

                    @Override
                    public FreeCourseBean[] newArray(int size) {
                        // Returns an array of nulls of the requested size; the elements are filled
                        // in afterwards.
                        return new FreeCourseBean[size];
                    }
                };
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                // writeTypedList writes the element count, or -1 for a null list, then each
                // element without its class name; createTypedArrayList reads that back and gives
                // null for -1, so a null list stays null after the round trip.
                dest.writeTypedList(this.free_course);
            }

            protected FreeCourseListBean(Parcel in) {
                this.name = in.readString();
                // No class name is stored per element, so this CREATOR must match the type that
                // was written or the bytes are misread.
                this.free_course = in.createTypedArrayList(FreeCourseBean.CREATOR);
            }

            public static final Creator<FreeCourseListBean> CREATOR = new Creator<FreeCourseListBean>() {
                @Override
                public FreeCourseListBean createFromParcel(Parcel source) {
                    return new FreeCourseListBean(source);
                }

                @Override
                public FreeCourseListBean[] newArray(int size) {
                    return new FreeCourseListBean[size];
                }
            };
        }

        public static class CourseListBeanX implements Parcelable {
            private String name;
            private int category_id;
            /**
             * Ads are held as a List while course_list is an ArrayList; createTypedArrayList
             * returns an ArrayList, so both assignments below compile.
             */
            private List<AdPositionBean> ad_position;
            private ArrayList<CourseListBean> course_list;

            public String getName() {
                return name;
            }

            public int getCategory_id() {
                return category_id;
            }

            public List<AdPositionBean> getAd_position() {
                return ad_position;
            }

            public ArrayList<CourseListBean> getCourse_list() {
                return course_list;
            }

            /**
             * An ad; type and value are handed to CommonUtils.handlePushJump.
             */
            public static class AdPositionBean implements Parcelable {
                private String h5_image;
                /**
                 * Kept as raw text; nothing in this class checks type or value before they are
                 * used.
                 */
                private String type;
                private String value;

                public String getH5_image() {
                    return h5_image;
                }

                public String getType() {
                    return type;
                }

                public String getValue() {
                    return value;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.h5_image);
                    dest.writeString(this.type);
                    dest.writeString(this.value);
                }

                protected AdPositionBean(Parcel in) {
                    this.h5_image = in.readString();
                    this.type = in.readString();
                    this.value = in.readString();
                }

                public static final Creator<AdPositionBean> CREATOR = new Creator<AdPositionBean>() {
                    @Override
                    public AdPositionBean createFromParcel(Parcel source) {
                        return new AdPositionBean(source);
                    }

                    @Override
                    public AdPositionBean[] newArray(int size) {
                        return new AdPositionBean[size];
                    }
                };
            }

            public static class CourseListBean implements Parcelable {
                private int course_id;
                private String course_img;
                private String course_name;
                /**
                 * Prices stay Strings through parceling as they were received, so they must be
                 * parsed before comparing.
                 */
                private String cur_price;
                private String price;

                public int getCourse_id() {
                    return course_id;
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

                public String getPrice() {
                    return price;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Five fields in this order; when one is added it must be added at the same
                    // spot in the constructor below, or later fields shift.
                    dest.writeInt(this.course_id);
                    dest.writeString(this.course_img);
                    dest.writeString(this.course_name);
                    dest.writeString(this.cur_price);
                    dest.writeString(this.price);
                }

                protected CourseListBean(Parcel in) {
                    this.course_id = in.readInt();
                    this.course_img = in.readString();
                    this.course_name = in.readString();
                    this.cur_price = in.readString();
                    this.price = in.readString();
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
                // name, category_id, ads, courses: the constructor reads exactly this sequence.
                dest.writeString(this.name);
                dest.writeInt(this.category_id);
                dest.writeTypedList(this.ad_position);
                dest.writeTypedList(this.course_list);
            }

            protected CourseListBeanX(Parcel in) {
                this.name = in.readString();
                this.category_id = in.readInt();
                // Ads are read before courses because that is the order they were written in.
                this.ad_position = in.createTypedArrayList(AdPositionBean.CREATOR);
                this.course_list = in.createTypedArrayList(CourseListBean.CREATOR);
            }

            public static final Creator<CourseListBeanX> CREATOR = new Creator<CourseListBeanX>() {
                @Override
                public CourseListBeanX createFromParcel(Parcel source) {
                    return new CourseListBeanX(source);
                }

                @Override
                public CourseListBeanX[] newArray(int size) {
                    return new CourseListBeanX[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each list's count prefix lets createTypedArrayList consume exactly its own elements,
            // so the next read starts at the right place.
            dest.writeTypedList(this.index_banner_list);
            dest.writeTypedList(this.free_course_list);
            dest.writeTypedList(this.course_list);
        }

        protected DataBean(Parcel in) {
            // Rebuilding banners with another class's CREATOR works only because that same type
            // was written; a type change there must be made on both sides.
            this.index_banner_list = in.createTypedArrayList(NewHomeDataBean.DataBean.IndexBannerListBean.CREATOR);
            this.free_course_list = in.createTypedArrayList(FreeCourseListBean.CREATOR);
            this.course_list = in.createTypedArrayList(CourseListBeanX.CREATOR);
        }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags pass through to nested writes; a null data is written as a null marker and read
        // back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected IndexDataBean(Parcel in) {
        // DataBean's class loader resolves the stored class name; this returns null if data was
        // null when written.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Declared through the Parcelable.Creator name, unlike the nested ones; both name the same
     * interface.
     */
    public static final Parcelable.Creator<IndexDataBean> CREATOR = new Parcelable.Creator<IndexDataBean>() {
        @Override
        public IndexDataBean createFromParcel(Parcel source) {
            return new IndexDataBean(source);
        }

        @Override
        public IndexDataBean[] newArray(int size) {
            return new IndexDataBean[size];
        }
    };
}
