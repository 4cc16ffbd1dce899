/*
 * Carries one course id, passed in as courseID and stored as course_id.
 */
package com.privivo.cloudclass.bean;

public class RequestClassDetailDataBean {
	private int course_id;

	public RequestClassDetailDataBean(int courseID) {
		course_id = courseID;
	}
}
