/*
 * Carries an object id, with typeid fixed at 1 by its initializer.
 */
package com.privivo.cloudclass.bean;

public class RequestAddCollectionBean {
	private int objectid;
	private int typeid = 1;
	public RequestAddCollectionBean(int objectid) {
		super();
		this.objectid = objectid;
	}
}
