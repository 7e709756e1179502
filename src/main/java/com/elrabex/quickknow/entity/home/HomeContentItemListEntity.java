/*
 * Adds a typed list of HomeContentItem to BaseContentList; the list stays null until setList
 * assigns it.
 */
package com.elrabex.quickknow.entity.home;

import com.elrabex.quickknow.entity.base.BaseContentList;

import java.util.List;

public class HomeContentItemListEntity extends BaseContentList{

	private List<HomeContentItem> list;

	public List<HomeContentItem> getList() {
		return list;
	}

	public void setList(List<HomeContentItem> list) {
		this.list = list;
	}
	
}
