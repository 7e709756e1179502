/*
 * Wraps one IndusContentItemListEntity in a field named response, which stays null until it is
 * set.
 */
package com.elrabex.quickknow.entity.industry;

public class IndusMoreResponse {
	
	private IndusContentItemListEntity response;

	public IndusContentItemListEntity getResponse() {
		return response;
	}

	public void setResponse(IndusContentItemListEntity response) {
		this.response = response;
	}
}
