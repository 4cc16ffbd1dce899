/*
 * Carries three version strings as given, with type fixed at "android" and no way to change it.
 */
package com.privivo.cloudclass.bean;

public class RequestNewVersionBean {
	private String version1;
	private String version2;
	private String version3;
	private String type = "android";

	public RequestNewVersionBean(String version1, String version2, String version3) {
		this.version1 = version1;
		this.version2 = version2;
		this.version3 = version3;
	}
}
