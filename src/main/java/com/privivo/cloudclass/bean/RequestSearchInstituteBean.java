/*
 * Carries a search keyword and page number, with page_size fixed at 10.
 */
package com.privivo.cloudclass.bean;

public class RequestSearchInstituteBean {
	private String q;
	private int page_num;
	private int page_size = 10;

	public RequestSearchInstituteBean(String key, int page) {
		this.q = key;
		this.page_num = page;
	}
}
