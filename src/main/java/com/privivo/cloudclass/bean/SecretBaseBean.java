/*
 * Holds a status code and a data string; only getters are declared, and REQUEST_SUCESS names the
 * status 200.
 */
package com.privivo.cloudclass.bean;

public class SecretBaseBean {
	public static final int REQUEST_SUCESS = 200;
	private int status;
	private String data;

	public int getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

}
