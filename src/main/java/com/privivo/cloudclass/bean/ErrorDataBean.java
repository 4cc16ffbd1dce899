/*
 * Reads an error answer into its numeric status and message text, read-only through getters.
 */
package com.privivo.cloudclass.bean;

/**
 * An error answer: {"status":N,"msg":"..."}.
 */
public class ErrorDataBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
