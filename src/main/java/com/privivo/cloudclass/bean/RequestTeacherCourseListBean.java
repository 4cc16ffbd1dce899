/*
 * Carries page, page size and teacher id; page_size has no default, so callers must supply it.
 */
package com.privivo.cloudclass.bean;

public class RequestTeacherCourseListBean {
	private int page_num;
	private int teacher_id;
	private int page_size;

	public RequestTeacherCourseListBean(int pageNum, int pageSize, int teacherId) {
		this.page_num = pageNum;
		this.teacher_id = teacherId;
		this.page_size = pageSize;
	}
}
