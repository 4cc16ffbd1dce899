package com.privivo.cloudclass.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's learning history of a course: the section watched last (lately_id, "0" for none),
 * its chapter (parent_id) and the sections watched through (history).
 */
public class LearnHistoryBean {
    private DataBean data;

    /**
     * An empty history, as after a fresh sign-up: nothing watched yet.
     */
    public LearnHistoryBean() {
        data = new DataBean();
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String lately_id = "0";
        private String parent_id = "";
        private List<Integer> history = new ArrayList<>();

        public String getLately_id() {
            return lately_id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public List<Integer> getHistory() {
            return history;
        }
    }
}
