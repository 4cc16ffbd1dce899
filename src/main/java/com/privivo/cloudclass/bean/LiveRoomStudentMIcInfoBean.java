/*
 * Holds the students on the microphone, read as data, then list, then each entry's avatar URL,
 * with no setters.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * Answer of live/microphonelist: the students on the microphone.
 */
public class LiveRoomStudentMIcInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null until the answer fills it.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String avatar_url;

            public String getAvatar_url() {
                return avatar_url;
            }
        }
    }
}
