/*
 * Carries course, class and channel ids together with a name and phone, set once by the
 * constructor; the class has no getters or setters.
 */
package com.privivo.cloudclass.bean;

public class RequestCommitFaceCourseUserInfoBean {

    private int course_id;
    private String phone;
    private String name;
    private int classes_id;
    private int channel_id;

    public RequestCommitFaceCourseUserInfoBean(int course_id, String phone, String name, int classes_id, int channel_id) {
        this.course_id = course_id;
        this.phone = phone;
        this.name = name;
        this.classes_id = classes_id;
        this.channel_id = channel_id;
    }
}
