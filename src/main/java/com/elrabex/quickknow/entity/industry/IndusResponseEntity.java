/*
 * Holds a list of IndusContentItemListEntity objects; getList returns null until setList assigns a
 * list.
 */
package com.elrabex.quickknow.entity.industry;

import java.util.List;

public class IndusResponseEntity {
	
	private List<IndusContentItemListEntity> list;

	public List<IndusContentItemListEntity> getList() {
		return list;
	}

	public void setList(List<IndusContentItemListEntity> list) {
		this.list = list;
	}

	
	
}
