/*
 * Holds a list of CompeteCategoryListEntity objects; getList returns null until setList assigns
 * one.
 */
package com.elrabex.quickknow.entity.compete;

import java.util.List;

public class CompeteResponseEntity {
	private List<CompeteCategoryListEntity> list;

	public List<CompeteCategoryListEntity> getList() {
		return list;
	}

	public void setList(List<CompeteCategoryListEntity> list) {
		this.list = list;
	}

}
