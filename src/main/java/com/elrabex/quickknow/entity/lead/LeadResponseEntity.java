/*
 * Holds a list of LeadCategoryListEntity objects; getList returns null until setList assigns one.
 */
package com.elrabex.quickknow.entity.lead;

import java.util.List;

public class LeadResponseEntity {

	private List<LeadCategoryListEntity> list;

	public List<LeadCategoryListEntity> getList() {
		return list;
	}

	public void setList(List<LeadCategoryListEntity> list) {
		this.list = list;
	}
	
}
