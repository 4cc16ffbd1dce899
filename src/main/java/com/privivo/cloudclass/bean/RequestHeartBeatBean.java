/*
 * Carries course and section ids, a caller-supplied long timestamp and a network type code, all
 * set once by the constructor.
 */
package com.privivo.cloudclass.bean;

public class RequestHeartBeatBean {
	private int course_id;
	private int section_id;
	private long timestamp;
	private int network_type;

	public RequestHeartBeatBean(int courseId, int sectionId, long timeStamp, int networkType) {
		this.course_id = courseId;
		this.section_id = sectionId;
		this.timestamp = timeStamp;
		this.network_type = networkType;
	}
}
