/*
 * Carries the course and section ids for a room user list request.
 */
package com.privivo.cloudclass.bean;

public class RequestRoomUserListBean {
	private int course_id;
	private int section_id;

	public RequestRoomUserListBean(int courseId, int sectionId) {
		this.course_id = courseId;
		this.section_id = sectionId;
	}
}
