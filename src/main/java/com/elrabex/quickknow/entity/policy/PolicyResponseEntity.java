/*
 * Holds a list of PolicyCategoryListEntity objects; getList returns null until setList assigns
 * one.
 */
package com.elrabex.quickknow.entity.policy;

import java.util.List;

public class PolicyResponseEntity {
	private List<PolicyCategoryListEntity> list;

	public List<PolicyCategoryListEntity> getList() {
		return list;
	}

	public void setList(List<PolicyCategoryListEntity> list) {
		this.list = list;
	}
}
