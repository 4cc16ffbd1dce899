/*
 * Carries openid, unionid and a type code; WEIXIN and QQ name the codes 4 and 5, though the
 * constructor accepts any int.
 */
package com.privivo.cloudclass.bean;

public class RequestWeixinQQLoginBean {
	public static final int WEIXIN = 4;
	public static final int QQ = 5;
	private String openid;
	private String unionid;
	private int type;



	public RequestWeixinQQLoginBean(String openid, int type, String unionid) {
		this.openid = openid;
		this.type = type;
		this.unionid = unionid;
	}
}
