package com.privivo.cloudclass.bean;

/**
 * Answer to a WeChat/QQ login; data.code "100010" means no phone is bound yet.
 */
public class UShareLoginBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
