/*
 * Carries a comment's text, the course id it belongs to and the star count, all fixed at
 * construction.
 */
package com.privivo.cloudclass.bean;

public class RequestCommitCommentBean {
	private String comment_content;
	private int course_id;
	private int star;

	public RequestCommitCommentBean(String commentContent, int courseID, int stars) {
		this.comment_content = commentContent;
		this.course_id = courseID;
		this.star = stars;
	}
}
