/*
 * Wraps one PolicyCategoryListEntity in a field named response, which stays null until set.
 */
package com.elrabex.quickknow.entity.policy;

public class PolicyMoreResponse {

	private PolicyCategoryListEntity response;

	public PolicyCategoryListEntity getResponse() {
		return response;
	}

	public void setResponse(PolicyCategoryListEntity response) {
		this.response = response;
	}
}
