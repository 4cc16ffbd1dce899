/*
 * Holds a status code, a message, a log id and a data payload. It lets that payload, a tree of
 * nested beans, be written to an Android Parcel and rebuilt from one. Only DataBean and the types
 * nested in it implement Parcelable; the outer holder does not, so its data has to be taken out
 * with getData before it can be parcelled. Each Parcelable type writes its fields in writeToParcel
 * and reads them back in a protected Parcel constructor, which is reached through its static
 * CREATOR. Nested beans go through writeParcelable and readParcelable, so one pass carries the
 * whole tree, and every read order must mirror its write order exactly.
 */
package com.privivo.cloudclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain holder with no logic of its own. Until a setter fills them, status is 0 and msg, data and
 * logid are null, and nothing here checks status before data is read.
 */
public class EnterExitRoomDataBean {

    private int status;
    private String msg;
    /**
     * The only part of this holder that has a Parcel form; status, msg and logid are not written
     * anywhere in this class.
     */
    private DataBean data;
    private String logid;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    /**
     * Parcels twenty-two fields in a fixed order. Ints and strings are written directly, the three
     * nested beans are written as whole Parcelables, start_time goes as a long and
     * microphone_status as a single byte.
     */
    public static class DataBean implements Parcelable {

        private int is_manager;
        private int role;
        private String account_type;
        private int allow_chat;
        private int room_allow_chat;
        /**
         * A 32-bit int, unlike the long start_time below, so it can hold values only up to
         * 2147483647, and it is written with writeInt rather than writeLong.
         */
        private int timestamp;
        private String nick_name;
        private LiveSrvBean live_srv;
        private String im_token;
        private int im_group_id;
        /**
         * A String here, while LiveSrvBean keeps its own room_id as an int. They are separate
         * fields, each parcelled by its own class with a different call.
         */
        private String room_id;
        private int live_status;
        private int im_type;
        private PullStreamUrlBean pull_stream_url;
        private IlvbStreamUrlBean ilvb_stream_url;
        /**
         * A String, whereas LiveSrvBean's sdk_app_id is an int; each is read back with the call
         * matching its own type.
         */
        private String sdkappid;
        private int identifier;
        private String owner_identifier;
        private long start_time;
        private int isTeacherInRoom;//教室老师在线状态
        private boolean microphone_status;/*麦克风开关*/
        private int stream_type;

        /**
         * Rebuilds a DataBean from a Parcel filled by writeToParcel below. A Parcel stores no
         * field names, so each read must match the write at the same position in both type and
         * order. One read that is misplaced or of the wrong width shifts every later value. Being
         * protected, this constructor is reached through CREATOR.createFromParcel rather than by
         * outside callers.
         */
        protected DataBean(Parcel in) {
            is_manager = in.readInt();
            role = in.readInt();
            account_type = in.readString();
            allow_chat = in.readInt();
            room_allow_chat = in.readInt();
            timestamp = in.readInt();
            nick_name = in.readString();
            // readParcelable first reads the class name that writeParcelable stored and resolves
            // it with this loader, so the app's nested class can be found. If null was written on
            // the other side, null comes back here.
            live_srv = in.readParcelable(LiveSrvBean.class.getClassLoader());
            im_token = in.readString();
            im_group_id = in.readInt();
            room_id = in.readString();
            live_status = in.readInt();
            im_type = in.readInt();
            pull_stream_url = in.readParcelable(PullStreamUrlBean.class.getClassLoader());
            ilvb_stream_url = in.readParcelable(IlvbStreamUrlBean.class.getClassLoader());
            sdkappid = in.readString();
            identifier = in.readInt();
            owner_identifier = in.readString();
            // Read as a long to match writeLong(start_time). Reading it as an int would take only
            // four of its eight bytes and misalign isTeacherInRoom and everything after it.
            start_time = in.readLong();
            isTeacherInRoom = in.readInt();
            // The boolean was written as one byte, 1 or 0. Any nonzero byte reads as true, so a
            // written true (1) gives true and a written false (0) gives false.
            microphone_status = in.readByte() != 0;
            stream_type = in.readInt();
        }

        /**
         * Used when the bean is filled through setters. All numeric fields start at 0, strings and
         * nested beans at null, and microphone_status at false.
         */
        public DataBean() {

        }

        public int getIsTeacherInRoom() {
            return isTeacherInRoom;
        }

        public void setIsTeacherInRoom(int isTeacherInRoom) {
            this.isTeacherInRoom = isTeacherInRoom;
        }

        public int getIs_manager() {
            return is_manager;
        }

        public void setIs_manager(int is_manager) {
            this.is_manager = is_manager;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getAccount_type() {
            return account_type;
        }

        public void setAccount_type(String account_type) {
            this.account_type = account_type;
        }

        public int getAllow_chat() {
            return allow_chat;
        }

        public void setAllow_chat(int allow_chat) {
            this.allow_chat = allow_chat;
        }

        public int getRoom_allow_chat() {
            return room_allow_chat;
        }

        public void setRoom_allow_chat(int room_allow_chat) {
            this.room_allow_chat = room_allow_chat;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public LiveSrvBean getLive_srv() {
            return live_srv;
        }

        public void setLive_srv(LiveSrvBean live_srv) {
            this.live_srv = live_srv;
        }

        public String getIm_token() {
            return im_token;
        }

        public void setIm_token(String im_token) {
            this.im_token = im_token;
        }

        public int getIm_group_id() {
            return im_group_id;
        }

        public void setIm_group_id(int im_group_id) {
            this.im_group_id = im_group_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public int getLive_status() {
            return live_status;
        }

        public void setLive_status(int live_status) {
            this.live_status = live_status;
        }

        public int getIm_type() {
            return im_type;
        }

        public void setIm_type(int im_type) {
            this.im_type = im_type;
        }

        public int getStream_type() {
            return stream_type;
        }

        public void setStream_type(int stream_type) {
            this.stream_type = stream_type;
        }

        public boolean isMicrophone_status() {
            return microphone_status;
        }

        public void setMicrophone_status(boolean microphone_status) {
            this.microphone_status = microphone_status;
        }

        public PullStreamUrlBean getPull_stream_url() {
            return pull_stream_url;
        }

        public void setPull_stream_url(PullStreamUrlBean pull_stream_url) {
            this.pull_stream_url = pull_stream_url;
        }

        public IlvbStreamUrlBean getIlvb_stream_url() {
            return ilvb_stream_url;
        }

        public void setIlvb_stream_url(IlvbStreamUrlBean ilvb_stream_url) {
            this.ilvb_stream_url = ilvb_stream_url;
        }

        public String getSdkappid() {
            return sdkappid;
        }

        public void setSdkappid(String sdkappid) {
            this.sdkappid = sdkappid;
        }

        public int getIdentifier() {
            return identifier;
        }

        public void setIdentifier(int identifier) {
            this.identifier = identifier;
        }

        public String getOwner_identifier() {
            return owner_identifier;
        }

        public void setOwner_identifier(String owner_identifier) {
            this.owner_identifier = owner_identifier;
        }


        /**
         * Four of its fields are nested Parcelable beans, and any of them may be null. Each is
         * written together with its class name so that the matching CREATOR can rebuild it on the
         * reading side.
         */
        public static class LiveSrvBean implements Parcelable {
            private String user_sig;
            /**
             * An int here, whereas DataBean keeps a separate room_id as a String. Both the
             * constructor and writeToParcel treat this one with the int calls.
             */
            private int room_id;
            /**
             * A long, so it travels with writeLong and readLong; the later positions in the Parcel
             * depend on those eight bytes.
             */
            private long user_id;
            private int sdk_app_id;
            private LiveInfoBean live_info;
            private int biz_id;
            private ImAuthBean im_auth;
            private PullAddressBean pull_address;
            private int app_id;
            private PullSubAddressBean pull_sub_address;
            private int courseId;/*课程ID*/
            private int sectionId;/*小节ID*/

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public int getSectionId() {
                return sectionId;
            }

            public void setSectionId(int sectionId) {
                this.sectionId = sectionId;
            }

            /**
             * No-arg constructor for filling the bean through setters. Every field stays at its
             * default: 0 for numbers and null for the string and the nested beans.
             */
            public LiveSrvBean() {
            }

            /**
             * Reads the values in exactly the order writeToParcel writes them. courseId and
             * sectionId are read last, after pull_sub_address, so they must stay last on the
             * writing side too.
             */
            protected LiveSrvBean(Parcel in) {
                user_sig = in.readString();
                room_id = in.readInt();
                user_id = in.readLong();
                sdk_app_id = in.readInt();
                // Each nested readParcelable consumes either a null marker, giving null, or a
                // class name followed by that bean's own fields. The next read then starts right
                // after them.
                live_info = in.readParcelable(LiveInfoBean.class.getClassLoader());
                biz_id = in.readInt();
                im_auth = in.readParcelable(ImAuthBean.class.getClassLoader());
                pull_address = in.readParcelable(PullAddressBean.class.getClassLoader());
                app_id = in.readInt();
                pull_sub_address = in.readParcelable(PullSubAddressBean.class.getClassLoader());
                courseId = in.readInt();
                sectionId = in.readInt();
            }

            /**
             * Android looks up a public static field named exactly CREATOR on a Parcelable class,
             * using the class name stored in the Parcel. Without it, readParcelable in DataBean
             * could not rebuild this bean.
             */
            public static final Creator<LiveSrvBean> CREATOR = new Creator<LiveSrvBean>() {
                @Override
                public LiveSrvBean createFromParcel(Parcel in) {
                    return new LiveSrvBean(in);
                }

                @Override
                public LiveSrvBean[] newArray(int size) {
                    // Returns an array of the requested size filled with nulls, for Parcel code
                    // that reads typed arrays of this bean.
                    return new LiveSrvBean[size];
                }
            };

            public String getUser_sig() {
                return user_sig;
            }

            public void setUser_sig(String user_sig) {
                this.user_sig = user_sig;
            }

            public int getRoom_id() {
                return room_id;
            }

            public void setRoom_id(int room_id) {
                this.room_id = room_id;
            }

            public long getUser_id() {
                return user_id;
            }

            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }

            public int getSdk_app_id() {
                return sdk_app_id;
            }

            public void setSdk_app_id(int sdk_app_id) {
                this.sdk_app_id = sdk_app_id;
            }

            public LiveInfoBean getLive_info() {
                return live_info;
            }

            public void setLive_info(LiveInfoBean live_info) {
                this.live_info = live_info;
            }

            public int getBiz_id() {
                return biz_id;
            }

            public void setBiz_id(int biz_id) {
                this.biz_id = biz_id;
            }

            public ImAuthBean getIm_auth() {
                return im_auth;
            }

            public void setIm_auth(ImAuthBean im_auth) {
                this.im_auth = im_auth;
            }

            public PullAddressBean getPull_address() {
                return pull_address;
            }

            public void setPull_address(PullAddressBean pull_address) {
                this.pull_address = pull_address;
            }

            public int getApp_id() {
                return app_id;
            }

            public void setApp_id(int app_id) {
                this.app_id = app_id;
            }

            public PullSubAddressBean getPull_sub_address() {
                return pull_sub_address;
            }

            public void setPull_sub_address(PullSubAddressBean pull_sub_address) {
                this.pull_sub_address = pull_sub_address;
            }

            /**
             * Returns 0 because no field here is a file descriptor. The same reasoning holds for
             * every describeContents in this file, all of which return 0.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Twelve values, in the same order the Parcel constructor reads them.
                dest.writeString(user_sig);
                dest.writeInt(room_id);
                dest.writeLong(user_id);
                dest.writeInt(sdk_app_id);
                // writeParcelable stores the class name before the bean's contents, or a null
                // marker if live_info is null. The flags are passed on to the nested bean's own
                // writeToParcel.
                dest.writeParcelable(live_info, flags);
                dest.writeInt(biz_id);
                dest.writeParcelable(im_auth, flags);
                dest.writeParcelable(pull_address, flags);
                dest.writeInt(app_id);
                dest.writeParcelable(pull_sub_address, flags);
                dest.writeInt(courseId);
                dest.writeInt(sectionId);
            }

            /**
             * Holds a single string. A null title survives the round trip, because writeString and
             * readString carry null as their own marker.
             */
            public static class LiveInfoBean implements Parcelable {

                private String title;

                public LiveInfoBean() {
                }

                /**
                 * Reads the one string written by writeToParcel; nothing else belongs to this bean
                 * in the Parcel.
                 */
                protected LiveInfoBean(Parcel in) {
                    title = in.readString();
                }

                public static final Creator<LiveInfoBean> CREATOR = new Creator<LiveInfoBean>() {
                    @Override
                    public LiveInfoBean createFromParcel(Parcel in) {
                        return new LiveInfoBean(in);
                    }

                    @Override
                    public LiveInfoBean[] newArray(int size) {
                        return new LiveInfoBean[size];
                    }
                };

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(title);
                }
            }

            /**
             * Holds two longs, an int and a string, parcelled in the order long, int, string,
             * long. Both user_id and im_room_id use the 64-bit calls that match their long type.
             */
            public static class ImAuthBean implements Parcelable {

                private long user_id;
                private int im_app_id;
                private String user_sign;
                private long im_room_id;

                public ImAuthBean() {
                }

                /**
                 * Must follow the write order exactly: user_id, im_app_id, user_sign, im_room_id.
                 * Swapping the int and a long would shift the string read and misalign everything
                 * after it.
                 */
                protected ImAuthBean(Parcel in) {
                    user_id = in.readLong();
                    im_app_id = in.readInt();
                    user_sign = in.readString();
                    im_room_id = in.readLong();
                }

                public static final Creator<ImAuthBean> CREATOR = new Creator<ImAuthBean>() {
                    @Override
                    public ImAuthBean createFromParcel(Parcel in) {
                        return new ImAuthBean(in);
                    }

                    @Override
                    public ImAuthBean[] newArray(int size) {
                        return new ImAuthBean[size];
                    }
                };

                public long getUser_id() {
                    return user_id;
                }

                public void setUser_id(long user_id) {
                    this.user_id = user_id;
                }

                public int getIm_app_id() {
                    return im_app_id;
                }

                public void setIm_app_id(int im_app_id) {
                    this.im_app_id = im_app_id;
                }

                public String getUser_sign() {
                    return user_sign;
                }

                public void setUser_sign(String user_sign) {
                    this.user_sign = user_sign;
                }

                public long getIm_room_id() {
                    return im_room_id;
                }

                public void setIm_room_id(long im_room_id) {
                    this.im_room_id = im_room_id;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Mirrors the constructor's reads one for one, in the same order and with the
                    // same widths.
                    dest.writeLong(user_id);
                    dest.writeInt(im_app_id);
                    dest.writeString(user_sign);
                    dest.writeLong(im_room_id);
                }
            }

            /**
             * Two strings, flv then m3u8, with the same layout as PullSubAddressBean. The two are
             * still separate classes, so each keeps its own class name in the Parcel and its own
             * CREATOR.
             */
            public static class PullAddressBean implements Parcelable {

                private String flv;
                private String m3u8;

                public PullAddressBean() {
                }

                /**
                 * Reads flv and then m3u8, the same order writeToParcel uses; either may come back
                 * null.
                 */
                protected PullAddressBean(Parcel in) {
                    flv = in.readString();
                    m3u8 = in.readString();
                }

                public static final Creator<PullAddressBean> CREATOR = new Creator<PullAddressBean>() {
                    @Override
                    public PullAddressBean createFromParcel(Parcel in) {
                        return new PullAddressBean(in);
                    }

                    @Override
                    public PullAddressBean[] newArray(int size) {
                        return new PullAddressBean[size];
                    }
                };

                public String getFlv() {
                    return flv;
                }

                public void setFlv(String flv) {
                    this.flv = flv;
                }

                public String getM3u8() {
                    return m3u8;
                }

                public void setM3u8(String m3u8) {
                    this.m3u8 = m3u8;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(flv);
                    dest.writeString(m3u8);
                }
            }

            /**
             * Written under its own class name by LiveSrvBean, so it is read back through this
             * CREATOR and not PullAddressBean's, even though the bytes after the name look alike.
             */
            public static class PullSubAddressBean implements Parcelable {

                private String flv;
                private String m3u8;

                public PullSubAddressBean() {
                }

                /**
                 * Same two-string read as PullAddressBean, in the order flv, m3u8.
                 */
                protected PullSubAddressBean(Parcel in) {
                    flv = in.readString();
                    m3u8 = in.readString();
                }

                public static final Creator<PullSubAddressBean> CREATOR = new Creator<PullSubAddressBean>() {
                    @Override
                    public PullSubAddressBean createFromParcel(Parcel in) {
                        return new PullSubAddressBean(in);
                    }

                    @Override
                    public PullSubAddressBean[] newArray(int size) {
                        return new PullSubAddressBean[size];
                    }
                };

                public String getFlv() {
                    return flv;
                }

                public void setFlv(String flv) {
                    this.flv = flv;
                }

                public String getM3u8() {
                    return m3u8;
                }

                public void setM3u8(String m3u8) {
                    this.m3u8 = m3u8;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(flv);
                    dest.writeString(m3u8);
                }
            }

        }

        /**
         * Three strings, parcelled as rtmp, flv, m3u8 in both the constructor and writeToParcel;
         * any of them may be null.
         */
        public static class PullStreamUrlBean implements Parcelable {

            private String rtmp;
            private String flv;
            private String m3u8;

            public PullStreamUrlBean() {
            }

            /**
             * Read order rtmp, flv, m3u8, matching writeToParcel below; swapping two of these
             * would not fail but would silently swap the values.
             */
            protected PullStreamUrlBean(Parcel in) {
                rtmp = in.readString();
                flv = in.readString();
                m3u8 = in.readString();
            }

            public static final Creator<PullStreamUrlBean> CREATOR = new Creator<PullStreamUrlBean>() {
                @Override
                public PullStreamUrlBean createFromParcel(Parcel in) {
                    return new PullStreamUrlBean(in);
                }

                @Override
                public PullStreamUrlBean[] newArray(int size) {
                    return new PullStreamUrlBean[size];
                }
            };

            public String getRtmp() {
                return rtmp;
            }

            public void setRtmp(String rtmp) {
                this.rtmp = rtmp;
            }

            public String getFlv() {
                return flv;
            }

            public void setFlv(String flv) {
                this.flv = flv;
            }

            public String getM3u8() {
                return m3u8;
            }

            public void setM3u8(String m3u8) {
                this.m3u8 = m3u8;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(rtmp);
                dest.writeString(flv);
                dest.writeString(m3u8);
            }
        }

        /**
         * Groups three address beans, main, aux and mix, each laid out as rtmp, flv, m3u8. Each is
         * written as its own Parcelable, so any one of them can be null without affecting the
         * others.
         */
        public static class IlvbStreamUrlBean implements Parcelable {

            private MainBean main;
            private AuxBean aux;
            private MixBean mix;

            public IlvbStreamUrlBean() {
            }

            /**
             * Reads main, aux and mix in that order. Each readParcelable consumes either a class
             * name plus three strings or just a null marker.
             */
            protected IlvbStreamUrlBean(Parcel in) {
                main = in.readParcelable(MainBean.class.getClassLoader());
                aux = in.readParcelable(AuxBean.class.getClassLoader());
                mix = in.readParcelable(MixBean.class.getClassLoader());
            }

            public static final Creator<IlvbStreamUrlBean> CREATOR = new Creator<IlvbStreamUrlBean>() {
                @Override
                public IlvbStreamUrlBean createFromParcel(Parcel in) {
                    return new IlvbStreamUrlBean(in);
                }

                @Override
                public IlvbStreamUrlBean[] newArray(int size) {
                    return new IlvbStreamUrlBean[size];
                }
            };

            public MainBean getMain() {
                return main;
            }

            public void setMain(MainBean main) {
                this.main = main;
            }

            public AuxBean getAux() {
                return aux;
            }

            public void setAux(AuxBean aux) {
                this.aux = aux;
            }

            public MixBean getMix() {
                return mix;
            }

            public void setMix(MixBean mix) {
                this.mix = mix;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same order as the constructor reads them. If main is null, only a null marker is
                // written, and aux follows immediately after it.
                dest.writeParcelable(main, flags);
                dest.writeParcelable(aux, flags);
                dest.writeParcelable(mix, flags);
            }

            /**
             * Three strings in the order rtmp, flv, m3u8. Its layout is the same as AuxBean and
             * MixBean, but it keeps its own class name and CREATOR.
             */
            public static class MainBean implements Parcelable {

                private String rtmp;
                private String flv;
                private String m3u8;

                public MainBean() {
                }

                /**
                 * Reads rtmp, flv, m3u8 in the order writeToParcel writes them.
                 */
                protected MainBean(Parcel in) {
                    rtmp = in.readString();
                    flv = in.readString();
                    m3u8 = in.readString();
                }

                public static final Creator<MainBean> CREATOR = new Creator<MainBean>() {
                    @Override
                    public MainBean createFromParcel(Parcel in) {
                        return new MainBean(in);
                    }

                    @Override
                    public MainBean[] newArray(int size) {
                        return new MainBean[size];
                    }
                };

                public String getRtmp() {
                    return rtmp;
                }

                public void setRtmp(String rtmp) {
                    this.rtmp = rtmp;
                }

                public String getFlv() {
                    return flv;
                }

                public void setFlv(String flv) {
                    this.flv = flv;
                }

                public String getM3u8() {
                    return m3u8;
                }

                public void setM3u8(String m3u8) {
                    this.m3u8 = m3u8;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(rtmp);
                    dest.writeString(flv);
                    dest.writeString(m3u8);
                }
            }

            /**
             * Same three-string layout as MainBean. It is kept separate so the aux slot of
             * IlvbStreamUrlBean is rebuilt as this type.
             */
            public static class AuxBean implements Parcelable {

                private String rtmp;
                private String flv;
                private String m3u8;

                public AuxBean() {
                }

                /**
                 * Reads rtmp, flv, m3u8 in write order; a null string stays null.
                 */
                protected AuxBean(Parcel in) {
                    rtmp = in.readString();
                    flv = in.readString();
                    m3u8 = in.readString();
                }

                public static final Creator<AuxBean> CREATOR = new Creator<AuxBean>() {
                    @Override
                    public AuxBean createFromParcel(Parcel in) {
                        return new AuxBean(in);
                    }

                    @Override
                    public AuxBean[] newArray(int size) {
                        return new AuxBean[size];
                    }
                };

                public String getRtmp() {
                    return rtmp;
                }

                public void setRtmp(String rtmp) {
                    this.rtmp = rtmp;
                }

                public String getFlv() {
                    return flv;
                }

                public void setFlv(String flv) {
                    this.flv = flv;
                }

                public String getM3u8() {
                    return m3u8;
                }

                public void setM3u8(String m3u8) {
                    this.m3u8 = m3u8;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(rtmp);
                    dest.writeString(flv);
                    dest.writeString(m3u8);
                }
            }

            /**
             * Same three-string layout as MainBean and AuxBean, rebuilt through its own CREATOR
             * for the mix slot.
             */
            public static class MixBean implements Parcelable {

                private String rtmp;
                private String flv;
                private String m3u8;

                public MixBean() {
                }

                /**
                 * Reads rtmp, flv, m3u8 in the order writeToParcel writes them.
                 */
                protected MixBean(Parcel in) {
                    rtmp = in.readString();
                    flv = in.readString();
                    m3u8 = in.readString();
                }

                public static final Creator<MixBean> CREATOR = new Creator<MixBean>() {
                    @Override
                    public MixBean createFromParcel(Parcel in) {
                        return new MixBean(in);
                    }

                    @Override
                    public MixBean[] newArray(int size) {
                        return new MixBean[size];
                    }
                };

                public String getRtmp() {
                    return rtmp;
                }

                public void setRtmp(String rtmp) {
                    this.rtmp = rtmp;
                }

                public String getFlv() {
                    return flv;
                }

                public void setFlv(String flv) {
                    this.flv = flv;
                }

                public String getM3u8() {
                    return m3u8;
                }

                public void setM3u8(String m3u8) {
                    this.m3u8 = m3u8;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(rtmp);
                    dest.writeString(flv);
                    dest.writeString(m3u8);
                }
            }
        }

        /**
         * Lets readParcelable and other Parcel readers rebuild a DataBean. createFromParcel hands
         * over the Parcel, already positioned at this bean's data, to the protected constructor
         * above.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of nulls of the given size, for Parcel code that reads typed
                // arrays of DataBean.
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all twenty-two fields in the constructor's read order. A field added to DataBean
         * has to go at the same position in both places, for example appended after stream_type
         * here and after stream_type's read in the constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(is_manager);
            dest.writeInt(role);
            dest.writeString(account_type);
            dest.writeInt(allow_chat);
            dest.writeInt(room_allow_chat);
            dest.writeInt(timestamp);
            dest.writeString(nick_name);
            // The flags are passed through to LiveSrvBean's own writeToParcel. A null live_srv is
            // written as a null marker and read back as null.
            dest.writeParcelable(live_srv, flags);
            dest.writeString(im_token);
            dest.writeInt(im_group_id);
            dest.writeString(room_id);
            dest.writeInt(live_status);
            dest.writeInt(im_type);
            // Written before ilvb_stream_url, matching the constructor, which reads
            // pull_stream_url first.
            dest.writeParcelable(pull_stream_url, flags);
            dest.writeParcelable(ilvb_stream_url, flags);
            dest.writeString(sdkappid);
            dest.writeInt(identifier);
            dest.writeString(owner_identifier);
            // Written as a long, so the constructor must use readLong here to keep the remaining
            // three values aligned.
            dest.writeLong(start_time);
            dest.writeInt(isTeacherInRoom);
            // Stores true as 1 and false as 0 in one byte, which the constructor's readByte() != 0
            // turns back into the boolean.
            dest.writeByte((byte) (microphone_status ? 1 : 0));
            dest.writeInt(stream_type);
        }
    }
}
