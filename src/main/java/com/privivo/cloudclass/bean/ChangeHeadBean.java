package com.privivo.cloudclass.bean;

/**
 * Answer of the avatar upload (plain JSON): data.url is the stored image.
 */
public class ChangeHeadBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
