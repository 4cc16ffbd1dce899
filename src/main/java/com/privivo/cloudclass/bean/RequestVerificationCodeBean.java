/*
 * Carries a phone number, a type code and optional randstr and ticket strings. The two-argument
 * constructor leaves randstr and ticket null, and the three-argument one keeps type at its initial
 * 2.
 */
package com.privivo.cloudclass.bean;

public class RequestVerificationCodeBean {
	private int type = 2;
	private String randstr;
	private String ticket;
	private String phone;

	public RequestVerificationCodeBean(String phone, int type) {
		this.phone = phone;
		this.type = type;
	}

	public RequestVerificationCodeBean(String phone, int type, String randStr, String ticket) {
		this.phone = phone;
		this.randstr = randStr;
		this.ticket = ticket;
		this.type = type;
	}

	public RequestVerificationCodeBean(String phone, String randStr, String ticket) {
		this.phone = phone;
		this.randstr = randStr;
		this.ticket = ticket;
	}
}
