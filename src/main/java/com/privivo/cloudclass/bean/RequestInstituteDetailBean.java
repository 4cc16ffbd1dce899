/*
 * Carries one institute id, passed in through the teacherId parameter.
 */
package com.privivo.cloudclass.bean;

public class RequestInstituteDetailBean {
	private int institute_id;

	public RequestInstituteDetailBean(int teacherId) {
		this.institute_id = teacherId;
	}

}
