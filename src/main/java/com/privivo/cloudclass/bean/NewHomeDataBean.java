/*
 * Holds the home page and carries it through Intents and Bundles. Parceling goes top-down:
 * NewHomeDataBean writes data as one Parcelable, DataBean writes its three lists as typed lists,
 * and each CategoryDataBean writes its own course list and its single ad. Reading mirrors this.
 * Each protected constructor reads fields in the order its writeToParcel wrote them, and each
 * CREATOR lets the level above rebuild the level below. CourseBean is shared by the free list and
 * every category.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The home page: banners, free courses and one tab per category, each with its courses and one ad.
 * It goes into Intents and Bundles, and its lists into Parcelable ArrayLists, so every level is
 * Parcelable and lists read back as ArrayList.
 */
public class NewHomeDataBean implements Parcelable {

    /**
     * data is the outer object's only field, so parceling it parceles the whole page; it is null
     * until filled.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private List<IndexBannerListBean> index_banner_list;
        private List<CourseBean> free_course_list;
        private List<CategoryDataBean> category_data;

        public List<IndexBannerListBean> getIndex_banner_list() {
            return index_banner_list;
        }

        public List<CourseBean> getFree_course_list() {
            return free_course_list;
        }

        public List<CategoryDataBean> getCategory_data() {
            return category_data;
        }

        /**
         * A banner; type and value are handed to CommonUtils.handlePushJump.
         */
        public static class IndexBannerListBean implements Parcelable {
            private String image;
            private String type;
            private String value;

            public String getImage() {
                return image;
            }

            public String getType() {
                return type;
            }

            public String getValue() {
                return value;
            }

            /**
             * 0 means the bean holds no file descriptors; every describeContents here returns 0,
             * since the fields are only Strings, ints, lists and nested beans.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes image, type and value in that order, and the constructor below reads the same
             * three Strings in the same order; a null String comes back as null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.image);
                dest.writeString(this.type);
                dest.writeString(this.value);
            }

            protected IndexBannerListBean(Parcel in) {
                this.image = in.readString();
                this.type = in.readString();
                this.value = in.readString();
            }

            /**
             * DataBean's createTypedArrayList uses this CREATOR to rebuild each banner.
             */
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
         * Used both for free_course_list and for each category's course_array, so a field change
         * here alters both lists and both parcel paths.
         */
        public static class CourseBean implements Parcelable {
            private int course_id;
            private String course_img;
            private String course_name;
            private String from_name;
            private int type;//1 免费
            /**
             * Kept as a String here, while MyCollectionDataBean holds cur_price as a float.
             */
            private String cur_price;
            private int course_type;//2 面授课
            private String live_status;//"0" 近期直播 "1" 正在直播 "4" 已结束
            private String live_time;
            private String view_format;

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

            public int getType() {
                return type;
            }

            public String getCur_price() {
                return cur_price;
            }

            public int getCourse_type() {
                return course_type;
            }

            public String getLive_status() {
                return live_status;
            }

            public String getLive_time() {
                return live_time;
            }

            public String getView_format() {
                return view_format;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes ten fields, three ints among seven Strings, in declaration order, and order
             * is the only link between writer and reader. For example, if type and course_type
             * were swapped in one method only, a course with type 1 would read back with
             * course_type 1, and type would take course_type's value.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.course_id);
                dest.writeString(this.course_img);
                dest.writeString(this.course_name);
                dest.writeString(this.from_name);
                dest.writeInt(this.type);
                dest.writeString(this.cur_price);
                dest.writeInt(this.course_type);
                dest.writeString(this.live_status);
                dest.writeString(this.live_time);
                dest.writeString(this.view_format);
            }

            /**
             * Reads in writeToParcel's order, so a new field must go in at the same position in
             * both methods.
             */
            protected CourseBean(Parcel in) {
                this.course_id = in.readInt();
                this.course_img = in.readString();
                this.course_name = in.readString();
                this.from_name = in.readString();
                this.type = in.readInt();
                this.cur_price = in.readString();
                this.course_type = in.readInt();
                this.live_status = in.readString();
                this.live_time = in.readString();
                this.view_format = in.readString();
            }

            /**
             * Both DataBean and CategoryDataBean pass this CREATOR to createTypedArrayList.
             */
            public static final Creator<CourseBean> CREATOR = new Creator<CourseBean>() {
                @Override
                public CourseBean createFromParcel(Parcel source) {
                    return new CourseBean(source);
                }

                @Override
                public CourseBean[] newArray(int size) {
                    return new CourseBean[size];
                }
            };
        }

        /**
         * One tab with its id, name, courses and one ad; it can be parceled only because
         * CourseBean and AdArrayBean are both Parcelable.
         */
        public static class CategoryDataBean implements Parcelable {
            private int category_id;
            private String name;
            private List<CourseBean> course_array;
            //单个广告，不是列表
            private AdArrayBean ad_array;

            public int getCategory_id() {
                return category_id;
            }

            public String getName() {
                return name;
            }

            public List<CourseBean> getCourse_array() {
                return course_array;
            }

            public AdArrayBean getAd_array() {
                return ad_array;
            }

            /**
             * Same shape as IndexBannerListBean except that the image field is h5_image; the two
             * are separate classes, so a Parcel holding one cannot be read as the other.
             */
            public static class AdArrayBean implements Parcelable {
                private String h5_image;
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

                protected AdArrayBean(Parcel in) {
                    this.h5_image = in.readString();
                    this.type = in.readString();
                    this.value = in.readString();
                }

                /**
                 * CategoryDataBean's readParcelable reaches this CREATOR through the class name
                 * that writeParcelable stored.
                 */
                public static final Creator<AdArrayBean> CREATOR = new Creator<AdArrayBean>() {
                    @Override
                    public AdArrayBean createFromParcel(Parcel source) {
                        return new AdArrayBean(source);
                    }

                    @Override
                    public AdArrayBean[] newArray(int size) {
                        return new AdArrayBean[size];
                    }
                };
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the two plain fields, then the course list without per-element class names,
             * then the ad with its class name; the constructor reads these four in exactly this
             * order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.category_id);
                dest.writeString(this.name);
                // writeTypedList writes the size first, or -1 for a null list, so a missing
                // course_array reads back as null rather than empty.
                dest.writeTypedList(this.course_array);
                // Writes a null marker when the category has no ad, and readParcelable then
                // returns null.
                dest.writeParcelable(this.ad_array, flags);
            }

            protected CategoryDataBean(Parcel in) {
                this.category_id = in.readInt();
                this.name = in.readString();
                // Builds an ArrayList through CourseBean.CREATOR; a stored size of -1 yields null.
                this.course_array = in.createTypedArrayList(CourseBean.CREATOR);
                // The class loader resolves the AdArrayBean class name written above.
                this.ad_array = in.readParcelable(AdArrayBean.class.getClassLoader());
            }

            public static final Creator<CategoryDataBean> CREATOR = new Creator<CategoryDataBean>() {
                @Override
                public CategoryDataBean createFromParcel(Parcel source) {
                    return new CategoryDataBean(source);
                }

                @Override
                public CategoryDataBean[] newArray(int size) {
                    return new CategoryDataBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Banners, then free courses, then categories. Typed lists carry no class names, so
            // the constructor reads the three lists in this order, each with its own CREATOR.
            dest.writeTypedList(this.index_banner_list);
            dest.writeTypedList(this.free_course_list);
            dest.writeTypedList(this.category_data);
        }

        /**
         * Each list comes back as a new ArrayList, or as null if it was written null. For example,
         * a page with 3 banners, 0 free courses and 2 categories reads back as lists of sizes 3, 0
         * and 2, and each category rebuilds its own course list.
         */
        protected DataBean(Parcel in) {
            this.index_banner_list = in.createTypedArrayList(IndexBannerListBean.CREATOR);
            this.free_course_list = in.createTypedArrayList(CourseBean.CREATOR);
            this.category_data = in.createTypedArrayList(CategoryDataBean.CREATOR);
        }

        /**
         * The outer constructor's readParcelable finds this CREATOR through the class name that
         * writeParcelable stored.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes data with its class name so the reader can find DataBean.CREATOR; a null data
        // writes only a null marker.
        dest.writeParcelable(this.data, flags);
    }

    protected NewHomeDataBean(Parcel in) {
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Lets Intent and Bundle reads rebuild the whole page; newArray serves Parcelable array reads.
     */
    public static final Parcelable.Creator<NewHomeDataBean> CREATOR = new Parcelable.Creator<NewHomeDataBean>() {
        @Override
        public NewHomeDataBean createFromParcel(Parcel source) {
            return new NewHomeDataBean(source);
        }

        @Override
        public NewHomeDataBean[] newArray(int size) {
            return new NewHomeDataBean[size];
        }
    };
}
