/*
 * Carries course and section ids with an op_type code, all set once by the constructor.
 */
package com.privivo.cloudclass.bean;

public class RequestEnterExitLiveRoomBean {
	private int course_id;
	private int section_id;
	private int op_type;

	public RequestEnterExitLiveRoomBean(int courseId, int sectionId, int opType) {
		this.course_id = courseId;
		this.section_id = sectionId;
		this.op_type = opType;
	}
}
