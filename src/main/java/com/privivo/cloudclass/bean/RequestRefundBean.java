/*
 * Carries a refund request for one order: the reasonPosition argument is stored as refund_reason,
 * alongside free-text detail.
 */
package com.privivo.cloudclass.bean;

public class RequestRefundBean {
	private int refund_reason;
	private String order_id;
	private String refund_detail;

	public RequestRefundBean(int reasonPosition, String orderId, String refundDetail) {
		this.refund_reason = reasonPosition;
		this.order_id = orderId;
		this.refund_detail = refundDetail;
	}
}
