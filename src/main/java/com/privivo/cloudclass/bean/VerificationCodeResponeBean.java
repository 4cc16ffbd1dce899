package com.privivo.cloudclass.bean;

/**
 * Answer to an SMS code request; data.verify is sent back with the code at login or bind.
 */
public class VerificationCodeResponeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String verify;

        public String getVerify() {
            return verify;
        }
    }
}
