/*
 * Wraps one PushDetailItemListEntity in a single response field, with a plain getter and setter.
 */
package com.elrabex.quickknow.entity.pushdetail;

public class PushDetailMoreResponse {

	private PushDetailItemListEntity response;

	public PushDetailItemListEntity getResponse() {
		return response;
	}

	public void setResponse(PushDetailItemListEntity response) {
		this.response = response;
	}

}
