/*
 * Carries a paged comment query; type and page_size stay at 1 and 10, and the constructor always
 * overwrites rank.
 */
package com.privivo.cloudclass.bean;

public class RequestCommentListBean {
	private int object_id;
	private int type = 1;
	private int page_num;
	private int page_size = 10;
	private int rank = 0;

	public RequestCommentListBean(int object_id, int page_num, int rank) {
		this.object_id = object_id;
		this.page_num = page_num;
		this.rank = rank;
	}
}
