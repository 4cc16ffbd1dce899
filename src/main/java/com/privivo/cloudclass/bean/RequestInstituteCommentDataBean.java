/*
 * Carries a paged comment query for an institute; the teacherId argument is stored as institute_id
 * and addRank as rank.
 */
package com.privivo.cloudclass.bean;

public class RequestInstituteCommentDataBean {
	private int page_num;
	private int page_size;
	private int institute_id;
	private int rank;

	public RequestInstituteCommentDataBean(int pageNum, int pageSize, int teacherId, int addRank) {
		this.page_num = pageNum;
		this.page_size = pageSize;
		this.institute_id = teacherId;
		this.rank = addRank;
	}

}
