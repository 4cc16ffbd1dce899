/*
 * Carries a course id and channel id; the course_id argument is stored in the field courseid,
 * which has no underscore.
 */
package com.privivo.cloudclass.bean;

public class RequestSingUpCourseBean {

    /**
     * courseid : 2
     * channel_id : 4
     */

    private int courseid;
    private int channel_id;

    public RequestSingUpCourseBean(int course_id, int channel_id) {
        this.courseid = course_id;
        this.channel_id = channel_id;
    }
}
