/*
 * Carries a phone number, captcha and verify string for login, fixed at construction.
 */
package com.privivo.cloudclass.bean;

public class RequestUserLoginBean {
	private String phone;
	private String captcha;
	private String verify;

	public RequestUserLoginBean(String phone, String captcha, String verify) {
		this.phone = phone;
		this.captcha = captcha;
		this.verify = verify;
	}

}
