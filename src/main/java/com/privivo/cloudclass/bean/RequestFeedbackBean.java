/*
 * Carries a feedback type code and the suggestion text.
 */
package com.privivo.cloudclass.bean;

public class RequestFeedbackBean {
	private int type;
	private String suggest;

	public RequestFeedbackBean(int type, String suggest) {
		this.type = type;
		this.suggest = suggest;
	}
}
