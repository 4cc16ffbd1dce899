/*
 * Carries a page number and institute id for a course list, with page_size fixed at 10.
 */
package com.privivo.cloudclass.bean;

public class RequestInstituteCourseListBean {
	private int page_num;
	private int institute_id;
	private int page_size = 10;

	public RequestInstituteCourseListBean(int pageNum, int instituteID) {
		this.page_num = pageNum;
		this.institute_id = instituteID;
	}


}
