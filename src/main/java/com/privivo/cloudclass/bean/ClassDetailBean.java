/*
 * Each class here reads its fields back from a Parcel in exactly the order its writeToParcel wrote
 * them. Single nested objects go through writeParcelable/readParcelable, which store the class
 * name with the data. Lists go through writeTypedList/createTypedArrayList, which read each
 * element back with the child's CREATOR. Adding or moving a field therefore means changing both
 * methods of that class the same way. Setters exist only for is_sign, collection, a chapter's
 * isOpen and chapterNum, and a section's live_status.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.privivo.cloudclass.interfaces.ItemViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of course/detail. live_info (the next live section) and face_course (the classes of a
 * face-to-face course) sit beside data, not inside it. Every level is Parcelable, because the
 * whole bean goes into Bundles and the catalog rows into a Parcelable ArrayList.
 */
public class ClassDetailBean implements Parcelable {

    private DataBean data;
    private LiveInfoBean live_info;
    private FaceCourseBean face_course;

    public DataBean getData() {
        return data;
    }

    public LiveInfoBean getLive_info() {
        return live_info;
    }

    public FaceCourseBean getFace_course() {
        return face_course;
    }

    /**
     * Parcels its three fields flat, as int, string, string. Of the three, only live_status is a
     * code; title and longtime are text kept as sent.
     */
    public static class LiveInfoBean implements Parcelable {
        private int live_status;//-1 全部结束 4 已结束
        private String title;
        private String longtime;

        public int getLive_status() {
            return live_status;
        }

        public String getTitle() {
            return title;
        }

        public String getLongtime() {
            return longtime;
        }

        /**
         * 0 declares that no file descriptors are among the fields. That holds for every class
         * here, since they hold only ints, strings and further beans.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the wire layout. The Parcel constructor below must read the same types in
         * the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.live_status);
            dest.writeString(this.title);
            dest.writeString(this.longtime);
        }

        /**
         * Protected and the only constructor, so within the app instances come from CREATOR when a
         * Parcel is read.
         */
        protected LiveInfoBean(Parcel in) {
            this.live_status = in.readInt();
            this.title = in.readString();
            this.longtime = in.readString();
        }

        /**
         * Android looks up this public static field by name when unparceling. Without it,
         * readParcelable and createTypedArrayList fail for this type.
         */
        public static final Creator<LiveInfoBean> CREATOR = new Creator<LiveInfoBean>() {
            @Override
            public LiveInfoBean createFromParcel(Parcel source) {
                return new LiveInfoBean(source);
            }

            @Override
            public LiveInfoBean[] newArray(int size) {
                return new LiveInfoBean[size];
            }
        };
    }

    /**
     * Keeps the scalar course fields first and the nested lists and objects after them.
     * writeToParcel and the Parcel constructor both follow that split and order.
     */
    public static class DataBean implements Parcelable {
        private int course_type;//1 普通课 2 面授课
        private int is_sign;//0 报名结束 1 未报名 2 已报名
        private int is_listen;
        private int collection;
        private String course_name;
        private String sentence;
        private String course_img;
        private String share_url;
        private String share_mini_path;
        private String intro;
        /**
         * Both prices stay the server's text, so no parsing or rounding happens in this bean.
         */
        private String cur_price;
        private String price;
        private int is_refund;
        private int institute_id;
        /**
         * Declared as a List, but after a Parcel round trip it is the ArrayList built by
         * createTypedArrayList.
         */
        private List<ListenCatalogBean> listen_catalog;
        /**
         * CourseCatelogBean implements only ItemViewType, yet it goes through writeTypedList. That
         * works because ItemViewType carries the Parcelable contract, as the overrides in
         * CourseCatelogBean show.
         */
        private ArrayList<CourseCatelogBean> course_catelog;
        /**
         * Parceled with writeParcelable, so CommentBean has to be Parcelable and have its own
         * CREATOR.
         */
        private CommentBean comment;
        private List<TeacherBean> teacher;
        private InstituteBean institute;
        private List<RelevantBean> relevant;

        public int getCourse_type() {
            return course_type;
        }

        public int getIs_sign() {
            return is_sign;
        }

        /**
         * Changes only this object. A copy already rebuilt from a Parcel keeps the value it was
         * written with.
         */
        public void setIs_sign(int is_sign) {
            this.is_sign = is_sign;
        }

        public int getIs_listen() {
            return is_listen;
        }

        public int getCollection() {
            return collection;
        }

        /**
         * Same in-place rule as setIs_sign.
         */
        public void setCollection(int collection) {
            this.collection = collection;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getSentence() {
            return sentence;
        }

        public String getCourse_img() {
            return course_img;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_mini_path() {
            return share_mini_path;
        }

        public String getIntro() {
            return intro;
        }

        public String getCur_price() {
            return cur_price;
        }

        public String getPrice() {
            return price;
        }

        public int getIs_refund() {
            return is_refund;
        }

        public int getInstitute_id() {
            return institute_id;
        }

        public List<ListenCatalogBean> getListen_catalog() {
            return listen_catalog;
        }

        /**
         * Returns the stored list itself, so setIsOpen or setChapterNum on its rows changes this
         * bean.
         */
        public ArrayList<CourseCatelogBean> getCourse_catelog() {
            return course_catelog;
        }

        public CommentBean getComment() {
            return comment;
        }

        public List<TeacherBean> getTeacher() {
            return teacher;
        }

        public InstituteBean getInstitute() {
            return institute;
        }

        public List<RelevantBean> getRelevant() {
            return relevant;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The ints and strings are written first, then four lists and two single objects. The
         * constructor below mirrors this order field by field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.course_type);
            dest.writeInt(this.is_sign);
            dest.writeInt(this.is_listen);
            dest.writeInt(this.collection);
            dest.writeString(this.course_name);
            dest.writeString(this.sentence);
            dest.writeString(this.course_img);
            dest.writeString(this.share_url);
            dest.writeString(this.share_mini_path);
            dest.writeString(this.intro);
            dest.writeString(this.cur_price);
            dest.writeString(this.price);
            dest.writeInt(this.is_refund);
            dest.writeInt(this.institute_id);
            // writeTypedList writes the size, or -1 for null, then each element's own
            // writeToParcel without a class name. createTypedArrayList reads it back with the
            // matching CREATOR.
            dest.writeTypedList(this.listen_catalog);
            dest.writeTypedList(this.course_catelog);
            // writeParcelable stores the class name before the fields, so the reader needs a class
            // loader that can resolve CommentBean. A null object is written as a marker and read
            // back as null.
            dest.writeParcelable(this.comment, flags);
            dest.writeTypedList(this.teacher);
            dest.writeParcelable(this.institute, flags);
            dest.writeTypedList(this.relevant);
        }

        /**
         * Must read exactly what writeToParcel wrote, since one swapped or skipped read shifts
         * every later field. For example, reading price before cur_price would put the current
         * price into price and the list price into cur_price.
         */
        protected DataBean(Parcel in) {
            this.course_type = in.readInt();
            this.is_sign = in.readInt();
            this.is_listen = in.readInt();
            this.collection = in.readInt();
            this.course_name = in.readString();
            this.sentence = in.readString();
            this.course_img = in.readString();
            this.share_url = in.readString();
            this.share_mini_path = in.readString();
            this.intro = in.readString();
            this.cur_price = in.readString();
            this.price = in.readString();
            this.is_refund = in.readInt();
            this.institute_id = in.readInt();
            // A null list comes back null and an empty one as an empty ArrayList, so both null and
            // size checks still matter after unparceling.
            this.listen_catalog = in.createTypedArrayList(ListenCatalogBean.CREATOR);
            this.course_catelog = in.createTypedArrayList(CourseCatelogBean.CREATOR);
            // The loader of the expected type lets the class name stored by writeParcelable
            // resolve to CommentBean and its CREATOR.
            this.comment = in.readParcelable(CommentBean.class.getClassLoader());
            this.teacher = in.createTypedArrayList(TeacherBean.CREATOR);
            this.institute = in.readParcelable(InstituteBean.class.getClassLoader());
            this.relevant = in.createTypedArrayList(RelevantBean.CREATOR);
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

        /**
         * A section that may be watched without signing up.
         */
        public static class ListenCatalogBean implements Parcelable {
            private int id;

            public int getId() {
                return id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
            }

            protected ListenCatalogBean(Parcel in) {
                this.id = in.readInt();
            }

            public static final Creator<ListenCatalogBean> CREATOR = new Creator<ListenCatalogBean>() {
                @Override
                public ListenCatalogBean createFromParcel(Parcel source) {
                    return new ListenCatalogBean(source);
                }

                @Override
                public ListenCatalogBean[] newArray(int size) {
                    return new ListenCatalogBean[size];
                }
            };
        }

        /**
         * A chapter of the catalog. isOpen and chapterNum are set by the app for display.
         */
        public static class CourseCatelogBean implements ItemViewType {
            private int id;
            private String title;
            /**
             * The chapter's sections, parceled as a typed list of ChildBean, so their order is
             * kept.
             */
            private List<ChildBean> _child;
            /**
             * An int that is written and read with the other fields, so whatever value the app set
             * survives a Parcel round trip.
             */
            private int isOpen;
            private int chapterNum;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public List<ChildBean> get_child() {
                return _child;
            }

            public int getIsOpen() {
                return isOpen;
            }

            public void setIsOpen(int isOpen) {
                this.isOpen = isOpen;
            }

            public int getChapterNum() {
                return chapterNum;
            }

            public void setChapterNum(int chapterNum) {
                this.chapterNum = chapterNum;
            }

            /**
             * Chapters report -1 while sections report their own type: a chapter row gives -1, a
             * recorded-video section 1, a live section 2. So a list mixing both can tell the rows
             * apart by getItemType alone, as long as no section type is -1.
             */
            @Override
            public int getItemType() {
                return -1;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * isOpen and chapterNum are written after the server fields, and the constructor reads
             * them back in that same place.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeString(this.title);
                // Each ChildBean is written with its own writeToParcel, nested MediaBean included.
                dest.writeTypedList(this._child);
                dest.writeInt(this.isOpen);
                dest.writeInt(this.chapterNum);
            }

            protected CourseCatelogBean(Parcel in) {
                this.id = in.readInt();
                this.title = in.readString();
                this._child = in.createTypedArrayList(ChildBean.CREATOR);
                this.isOpen = in.readInt();
                this.chapterNum = in.readInt();
            }

            public static final Creator<CourseCatelogBean> CREATOR = new Creator<CourseCatelogBean>() {
                @Override
                public CourseCatelogBean createFromParcel(Parcel source) {
                    return new CourseCatelogBean(source);
                }

                @Override
                public CourseCatelogBean[] newArray(int size) {
                    return new CourseCatelogBean[size];
                }
            };

            /**
             * A section: type 1 is a recorded video, type 2 a live class.
             */
            public static class ChildBean implements ItemViewType {
                /**
                 * Backs getItemType. It is also the first value in this bean's parcel, so the
                 * constructor reads it first.
                 */
                private int type;
                private int id;
                private int parent_id;
                private int course_id;
                private String title;
                private int live_status;//0 未开始 4 已结束 其他 直播中
                private int media_id;//回放视频，0 没有
                /**
                 * Duration text on the section itself. MediaBean has its own timelong, and the two
                 * are separate fields, each kept as sent.
                 */
                private String timelong;
                private MediaBean media;
                private int is_listen;//1 可试听

                @Override
                public int getItemType() {
                    return type;
                }

                public int getId() {
                    return id;
                }

                public int getParent_id() {
                    return parent_id;
                }

                public int getCourse_id() {
                    return course_id;
                }

                public String getTitle() {
                    return title;
                }

                public int getLive_status() {
                    return live_status;
                }

                /**
                 * Updates this object in place, so any list holding it sees the new status.
                 */
                public void setLive_status(int live_status) {
                    this.live_status = live_status;
                }

                public int getMedia_id() {
                    return media_id;
                }

                public String getTimelong() {
                    return timelong;
                }

                public MediaBean getMedia() {
                    return media;
                }

                /**
                 * Returns an int despite the is-prefix, so compare it with 1 instead of using it
                 * as a boolean.
                 */
                public int isListen() {
                    return is_listen;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.type);
                    dest.writeInt(this.id);
                    dest.writeInt(this.parent_id);
                    dest.writeInt(this.course_id);
                    dest.writeString(this.title);
                    dest.writeInt(this.live_status);
                    dest.writeInt(this.media_id);
                    dest.writeString(this.timelong);
                    // A section without media parcels as a null marker and reads back with media
                    // set to null.
                    dest.writeParcelable(this.media, flags);
                    dest.writeInt(this.is_listen);
                }

                protected ChildBean(Parcel in) {
                    this.type = in.readInt();
                    this.id = in.readInt();
                    this.parent_id = in.readInt();
                    this.course_id = in.readInt();
                    this.title = in.readString();
                    this.live_status = in.readInt();
                    this.media_id = in.readInt();
                    this.timelong = in.readString();
                    this.media = in.readParcelable(MediaBean.class.getClassLoader());
                    this.is_listen = in.readInt();
                }

                public static final Creator<ChildBean> CREATOR = new Creator<ChildBean>() {
                    @Override
                    public ChildBean createFromParcel(Parcel source) {
                        return new ChildBean(source);
                    }

                    @Override
                    public ChildBean[] newArray(int size) {
                        return new ChildBean[size];
                    }
                };

                /**
                 * Keeps only the media's duration text, parceled as a single string.
                 */
                public static class MediaBean implements Parcelable {
                    private String timelong;

                    public String getTimelong() {
                        return timelong;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.timelong);
                    }

                    protected MediaBean(Parcel in) {
                        this.timelong = in.readString();
                    }

                    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
                        @Override
                        public MediaBean createFromParcel(Parcel source) {
                            return new MediaBean(source);
                        }

                        @Override
                        public MediaBean[] newArray(int size) {
                            return new MediaBean[size];
                        }
                    };
                }
            }
        }

        /**
         * Teacher card fields, parceled flat in the order they are declared.
         */
        public static class TeacherBean implements Parcelable {
            private int id;
            private String name;
            private String sentence;
            private String avatar;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSentence() {
                return sentence;
            }

            public String getAvatar() {
                return avatar;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeString(this.name);
                dest.writeString(this.sentence);
                dest.writeString(this.avatar);
            }

            protected TeacherBean(Parcel in) {
                this.id = in.readInt();
                this.name = in.readString();
                this.sentence = in.readString();
                this.avatar = in.readString();
            }

            public static final Creator<TeacherBean> CREATOR = new Creator<TeacherBean>() {
                @Override
                public TeacherBean createFromParcel(Parcel source) {
                    return new TeacherBean(source);
                }

                @Override
                public TeacherBean[] newArray(int size) {
                    return new TeacherBean[size];
                }
            };
        }

        /**
         * The institute or person ("person" in form_type) that offers the course.
         */
        public static class InstituteBean implements Parcelable {
            /**
             * Ids and counts here are all Strings, while DataBean.institute_id is an int. So 12
             * there and "12" here only match after parsing or converting one side.
             */
            private String institute_id;
            private String form_type;
            private String logo;
            private String ins_show_name;
            private String praise;
            private String course_num;
            private String student_num;
            private String short_des;

            public String getInstitute_id() {
                return institute_id;
            }

            public String getForm_type() {
                return form_type;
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

            public String getShort_des() {
                return short_des;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.institute_id);
                dest.writeString(this.form_type);
                dest.writeString(this.logo);
                dest.writeString(this.ins_show_name);
                dest.writeString(this.praise);
                dest.writeString(this.course_num);
                dest.writeString(this.student_num);
                dest.writeString(this.short_des);
            }

            protected InstituteBean(Parcel in) {
                this.institute_id = in.readString();
                this.form_type = in.readString();
                this.logo = in.readString();
                this.ins_show_name = in.readString();
                this.praise = in.readString();
                this.course_num = in.readString();
                this.student_num = in.readString();
                this.short_des = in.readString();
            }

            public static final Creator<InstituteBean> CREATOR = new Creator<InstituteBean>() {
                @Override
                public InstituteBean createFromParcel(Parcel source) {
                    return new InstituteBean(source);
                }

                @Override
                public InstituteBean[] newArray(int size) {
                    return new InstituteBean[size];
                }
            };
        }

        /**
         * A recommended course.
         */
        public static class RelevantBean implements Parcelable {
            private int course_id;
            private String course_name;
            private String image;
            private String price;
            private String cur_price;
            private int course_type;

            public int getCourse_id() {
                return course_id;
            }

            public String getCourse_name() {
                return course_name;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }

            public String getCur_price() {
                return cur_price;
            }

            public int getCourse_type() {
                return course_type;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.course_id);
                dest.writeString(this.course_name);
                dest.writeString(this.image);
                dest.writeString(this.price);
                dest.writeString(this.cur_price);
                dest.writeInt(this.course_type);
            }

            protected RelevantBean(Parcel in) {
                this.course_id = in.readInt();
                this.course_name = in.readString();
                this.image = in.readString();
                this.price = in.readString();
                this.cur_price = in.readString();
                this.course_type = in.readInt();
            }

            public static final Creator<RelevantBean> CREATOR = new Creator<RelevantBean>() {
                @Override
                public RelevantBean createFromParcel(Parcel source) {
                    return new RelevantBean(source);
                }

                @Override
                public RelevantBean[] newArray(int size) {
                    return new RelevantBean[size];
                }
            };
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each of the three siblings is written with writeParcelable, so any of them may be null, and
     * each carries its class name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
        dest.writeParcelable(this.live_info, flags);
        dest.writeParcelable(this.face_course, flags);
    }

    /**
     * Reads data, live_info and face_course in the order written above. FaceCourseBean has to be
     * Parcelable with its own CREATOR for this to work.
     */
    protected ClassDetailBean(Parcel in) {
        this.data = in.readParcelable(DataBean.class.getClassLoader());
        this.live_info = in.readParcelable(LiveInfoBean.class.getClassLoader());
        this.face_course = in.readParcelable(FaceCourseBean.class.getClassLoader());
    }

    /**
     * Parcelable.Creator is spelled out here, while the nested types write just Creator. Both name
     * the same interface, which they inherit through Parcelable.
     */
    public static final Parcelable.Creator<ClassDetailBean> CREATOR = new Parcelable.Creator<ClassDetailBean>() {
        @Override
        public ClassDetailBean createFromParcel(Parcel source) {
            return new ClassDetailBean(source);
        }

        @Override
        public ClassDetailBean[] newArray(int size) {
            return new ClassDetailBean[size];
        }
    };
}
