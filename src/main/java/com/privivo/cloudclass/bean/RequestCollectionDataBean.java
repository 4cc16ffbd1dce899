/*
 * Carries a page number for a collection list request, with page_size fixed at 10.
 */
package com.privivo.cloudclass.bean;

public class RequestCollectionDataBean {
	//收藏请求参数
	private int page_num;
	private int page_size = 10;

	public RequestCollectionDataBean(int page_num) {
		this.page_num = page_num;
	}
}
