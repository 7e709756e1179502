/*
 * Holds a list of ProjectCategoryListEntity objects; getList returns null until setList assigns
 * one.
 */
package com.elrabex.quickknow.entity.project;

import java.util.List;

public class ProjectResponseEntity {
	private List<ProjectCategoryListEntity> list;

	public List<ProjectCategoryListEntity> getList() {
		return list;
	}

	public void setList(List<ProjectCategoryListEntity> list) {
		this.list = list;
	}
}
