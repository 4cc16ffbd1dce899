/*
 * Holds one comment as read-only data: the commenter's avatar and nick name, the text, date, star
 * rating and the course it is about, plus an optional nested institute answer. There are no
 * setters or constructors, so the private fields can only be filled from outside by reflection.
 */
package com.privivo.cloudclass.bean;

/**
 * One comment row, with the institute's answer if there is one (answer_id -1 means none).
 */
public class CommentListBean {
    private String avatar_url;
    private String nick_name;
    private String text_content;
    private String date;
    private int star;
    private int course_id;
    private String course_name;
    /**
     * Nothing here gives this field a default, so it stays null if never set; check for null
     * before reading answer_id.
     */
    private AnswerBean answer;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getText_content() {
        return text_content;
    }

    public String getDate() {
        return date;
    }

    public int getStar() {
        return star;
    }

    public int getCourse_id() {
        return course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    public static class AnswerBean {
        private int answer_id;
        private String ins_show_name;
        private String text;
        private String created_at;

        public int getAnswer_id() {
            return answer_id;
        }

        public String getIns_show_name() {
            return ins_show_name;
        }

        public String getText() {
            return text;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
