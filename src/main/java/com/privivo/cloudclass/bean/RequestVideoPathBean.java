/*
 * Carries course and section ids; the sectionID argument becomes section_id.
 */
package com.privivo.cloudclass.bean;

public class RequestVideoPathBean {
	private int course_id;
	private int section_id;

	public RequestVideoPathBean(int course_id, int sectionID) {
		this.course_id = course_id;
		this.section_id = sectionID;
	}
}
