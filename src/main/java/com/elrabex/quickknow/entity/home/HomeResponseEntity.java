/*
 * Holds a list of HomeContentItemListEntity objects; getList returns null until setList assigns
 * one.
 */
package com.elrabex.quickknow.entity.home;

import java.util.List;

public class HomeResponseEntity {
	private List<HomeContentItemListEntity> list;

	public List<HomeContentItemListEntity> getList() {
		return list;
	}

	public void setList(List<HomeContentItemListEntity> list) {
		this.list = list;
	}

}
