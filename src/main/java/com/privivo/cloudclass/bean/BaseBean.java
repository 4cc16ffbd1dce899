package com.privivo.cloudclass.bean;

/**
 * Reads only the status of an answer, whatever else it carries.
 */
public class BaseBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
