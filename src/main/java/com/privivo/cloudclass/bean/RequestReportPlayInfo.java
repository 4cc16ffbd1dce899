package com.privivo.cloudclass.bean;

/**
 * Body of course/lately and course/speed: the section being played.
 */
public class RequestReportPlayInfo {
    private int course_id;
    private int section_id;

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }
}
