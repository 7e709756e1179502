/*
 * Holds a list of PushCategoryListEntity objects; getList returns null until setList assigns it.
 */
package com.elrabex.quickknow.entity.push;

import java.util.List;

public class PushResponseEntity {
	private List<PushCategoryListEntity> list;

	public List<PushCategoryListEntity> getList() {
		return list;
	}

	public void setList(List<PushCategoryListEntity> list) {
		this.list = list;
	}
}
