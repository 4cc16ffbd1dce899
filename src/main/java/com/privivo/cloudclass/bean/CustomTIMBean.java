package com.privivo.cloudclass.bean;

/**
 * A live-room command sent as a TIM custom message: userAction is the command code, actionParam
 * its text argument (for example "id:12,name:Tom").
 */
public class CustomTIMBean {
    private int userAction;
    private String actionParam;

    public CustomTIMBean(int userAction, String actionParam) {
        this.userAction = userAction;
        this.actionParam = actionParam;
    }

    public int getUserAction() {
        return userAction;
    }

    public String getActionParam() {
        return actionParam;
    }
}
