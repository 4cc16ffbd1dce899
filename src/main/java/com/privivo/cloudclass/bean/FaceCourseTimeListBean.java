package com.privivo.cloudclass.bean;

/**
 * Answer of course/getfacedetail: the face-to-face classes, at the top level like in course/detail.
 */
public class FaceCourseTimeListBean {
    private FaceCourseBean face_course;

    public FaceCourseBean getFace_course() {
        return face_course;
    }
}
