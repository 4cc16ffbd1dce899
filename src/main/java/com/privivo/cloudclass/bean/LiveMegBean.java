package com.privivo.cloudclass.bean;

/**
 * One row of the live chat. state is the row's view type (0 left, 2 system, other right); anchor
 * marks the teacher.
 */
public class LiveMegBean {
    private int state;
    private String name;
    private String headUrl;
    private String msg;
    private boolean anchor;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }
}
