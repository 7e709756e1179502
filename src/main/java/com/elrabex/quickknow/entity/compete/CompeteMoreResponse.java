/*
 * Wraps one CompeteCategoryListEntity in a field named response, which stays null until set.
 */
package com.elrabex.quickknow.entity.compete;

public class CompeteMoreResponse {

	private CompeteCategoryListEntity response;

	public CompeteCategoryListEntity getResponse() {
		return response;
	}

	public void setResponse(CompeteCategoryListEntity response) {
		this.response = response;
	}
}
