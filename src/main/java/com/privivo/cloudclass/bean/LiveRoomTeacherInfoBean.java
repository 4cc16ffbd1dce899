/*
 * Holds the room's teachers as a list directly under data, unlike the other room answers, which
 * nest their list inside an object.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * Answer of live/teacherlist: data is the list of the room's teachers.
 */
public class LiveRoomTeacherInfoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int teacher_id;
        /**
         * Read as an int flag, so callers compare it to a number rather than test it as a boolean.
         */
        private int is_online;
        private String avatar;

        public int getTeacher_id() {
            return teacher_id;
        }

        public int getIs_online() {
            return is_online;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
