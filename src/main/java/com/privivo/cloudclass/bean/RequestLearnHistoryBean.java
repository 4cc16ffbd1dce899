/*
 * Carries one course id for a learning history request.
 */
package com.privivo.cloudclass.bean;

public class RequestLearnHistoryBean {
	private int course_id;

	public RequestLearnHistoryBean(int course_id) {
		this.course_id = course_id;
	}
}
