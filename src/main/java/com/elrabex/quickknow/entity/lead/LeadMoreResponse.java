/*
 * Wraps one LeadCategoryListEntity in a field named response, which stays null until set.
 */
package com.elrabex.quickknow.entity.lead;

public class LeadMoreResponse {

	private LeadCategoryListEntity response;

	public LeadCategoryListEntity getResponse() {
		return response;
	}

	public void setResponse(LeadCategoryListEntity response) {
		this.response = response;
	}
}
