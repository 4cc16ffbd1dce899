/*
 * Carries message text with course and section ids, which are strings here rather than ints.
 */
package com.privivo.cloudclass.bean;

public class RequestLiveSendMsgBean {
	private String text;
	private String course_id;
	private String section_id;

	public RequestLiveSendMsgBean(String content, String courseId, String sectionId) {
		this.text = content;
		this.course_id = courseId;
		this.section_id = sectionId;
	}


}
