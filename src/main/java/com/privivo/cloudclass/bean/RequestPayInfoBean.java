/*
 * Carries an order id and a payment way string. The three constants give those strings, but the
 * constructor accepts any value, and the one-argument form leaves pay_way null.
 */
package com.privivo.cloudclass.bean;

public class RequestPayInfoBean {
	public static final String ALI = "alipay";
	public static final String WEI_CHAT = "wechat";
	public static final String PAYPAL = "paypal";


	private String order_id;
	
	/*
	 * wechat alipay paypal
	 * */
	private   String pay_way;

	public RequestPayInfoBean(String order_id, String pay_way) {
		this.order_id = order_id;
		this.pay_way = pay_way;
	}

	public RequestPayInfoBean(String orderNo) {
		this.order_id = orderNo;
	}
}
