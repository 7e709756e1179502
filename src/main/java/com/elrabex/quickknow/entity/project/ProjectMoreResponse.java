/*
 * Wraps one ProjectCategoryListEntity in a field named response, which stays null until set.
 */
package com.elrabex.quickknow.entity.project;

public class ProjectMoreResponse {

	private ProjectCategoryListEntity response;

	public ProjectCategoryListEntity getResponse() {
		return response;
	}

	public void setResponse(ProjectCategoryListEntity response) {
		this.response = response;
	}
}
