/*
 * Carries a paged comment query for a teacher; the caller gives page_size, and addRank is stored
 * as rank.
 */
package com.privivo.cloudclass.bean;

public class RequestTeacherCommentDataBean {
	private int page_num;
	private int page_size;
	private int teacher_id;
	private int rank;

	public RequestTeacherCommentDataBean(int pageNum, int pageSize, int teacherId, int addRank) {
		this.page_num = pageNum;
		this.page_size = pageSize;
		this.teacher_id = teacherId;
		this.rank = addRank;
	}

}
