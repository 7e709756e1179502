/*
 * Wraps one PushCategoryListEntity in a field named response, which stays null until set.
 */
package com.elrabex.quickknow.entity.push;

public class PushMoreResponse {

	private PushCategoryListEntity response;

	public PushCategoryListEntity getResponse() {
		return response;
	}

	public void setResponse(PushCategoryListEntity response) {
		this.response = response;
	}
}
