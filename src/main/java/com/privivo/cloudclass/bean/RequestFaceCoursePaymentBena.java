/*
 * Carries the course, coupon, class and channel ids plus a name and phone for a face-to-face
 * course payment. Every field is set by the one constructor, and none has a default.
 */
package com.privivo.cloudclass.bean;

public class RequestFaceCoursePaymentBena {
    private int course_id;//课程id
    private int coupon_id;//优惠券id
    private int classes_id;
    private String name;
    private String phone;
    private int channel_id;

    public RequestFaceCoursePaymentBena(int courseId, int couponId, int classesId, String name, String phone, int channelId) {
        this.course_id = courseId;
        this.coupon_id = couponId;
        this.classes_id = classesId;
        this.name = name;
        this.phone = phone;
        this.channel_id = channelId;
    }


}
