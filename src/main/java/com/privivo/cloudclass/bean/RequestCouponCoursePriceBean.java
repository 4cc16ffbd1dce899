/*
 * Carries a course id and an optional coupon id; the one-argument constructor leaves id at 0.
 */
package com.privivo.cloudclass.bean;

public class RequestCouponCoursePriceBean {

	/**
	 * course_id : 1
	 * id : 1
	 */

	private int course_id;//面授班上一个类下面的一个课程id

	public RequestCouponCoursePriceBean(int course_id, int id) {
		this.course_id = course_id;
		this.id = id;
	}

	/**
	 * 可用的优惠券 id。
	 */
	private int id;

	public RequestCouponCoursePriceBean(int course_id) {
		this.course_id = course_id;
	}
}
