/*
 * Adds a typed list of CompeteContentItem to BaseContentList; the list stays null until setList
 * assigns it.
 */
package com.elrabex.quickknow.entity.compete;

import com.elrabex.quickknow.entity.base.BaseContentList;

import java.util.List;

public class CompeteCategoryListEntity extends BaseContentList {

	private List<CompeteContentItem> list;


	public List<CompeteContentItem> getList() {
		return list;
	}

	public void setList(List<CompeteContentItem> list) {
		this.list = list;
	}

}
