/*
 * Carries course, coupon and channel ids for a course payment request, fixed at construction.
 */
package com.privivo.cloudclass.bean;

public class RequestCoursePaymentBean {
	private int course_id;//课程id
	private int coupon_id;//优惠券id
	private int channel_id;

	public RequestCoursePaymentBean(int courseId, int couponId,int channelId) {
		this.course_id = courseId;
		this.coupon_id = couponId;
		this.channel_id = channelId;
	}
}
