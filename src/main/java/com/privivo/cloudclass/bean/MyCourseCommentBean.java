/*
 * Holds the user's text and star rating for one course, reached through getData(), which stays
 * null until filled.
 */
package com.privivo.cloudclass.bean;

/**
 * The user's own comment on a course.
 */
public class MyCourseCommentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String text_content;
        private int star;

        public String getText_content() {
            return text_content;
        }

        public int getStar() {
            return star;
        }
    }
}
