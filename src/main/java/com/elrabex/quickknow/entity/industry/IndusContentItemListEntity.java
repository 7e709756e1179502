/*
 * Adds a list of IndusContentItem to BaseContentList, read through getItems and setItems rather
 * than getList and setList.
 */
package com.elrabex.quickknow.entity.industry;

import com.elrabex.quickknow.entity.base.BaseContentList;

import java.util.List;

public class IndusContentItemListEntity extends BaseContentList {

	private List<IndusContentItem> items;

	public List<IndusContentItem> getItems() {
		return items;
	}

	public void setItems(List<IndusContentItem> items) {
		this.items = items;
	}

}
