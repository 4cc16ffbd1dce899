/*
 * Carries the room's head count and its member list; user_num is a separate field, and nothing
 * here ties it to user_list's size.
 */
package com.privivo.cloudclass.bean;

import java.util.List;

/**
 * Answer of live/roomuserlist: how many are in the room and who.
 */
public class LiveRoomUserNumBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int user_num;
        private List<LiveUserInfo> user_list;

        public int getUser_num() {
            return user_num;
        }

        public List<LiveUserInfo> getUser_list() {
            return user_list;
        }
    }

    /**
     * Nested in the outer class rather than in DataBean, so it is named as
     * LiveRoomUserNumBean.LiveUserInfo.
     */
    public static class LiveUserInfo {
        private String nick_name;
        private String avatar_url;
        private int is_manager;//1、2 老师或助教

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public int getIs_manager() {
            return is_manager;
        }
    }
}
