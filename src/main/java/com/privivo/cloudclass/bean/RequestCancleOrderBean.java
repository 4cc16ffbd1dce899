/*
 * Carries the order id of a request to cancel an order.
 */
package com.privivo.cloudclass.bean;

public class RequestCancleOrderBean {
	private String order_id;

	public RequestCancleOrderBean(String order_id) {
		this.order_id = order_id;
	}
}
