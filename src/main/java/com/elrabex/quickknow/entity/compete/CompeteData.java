/*
 * Pairs a title with its item list. list stays null if never set, so callers must check it before
 * iterating.
 */
package com.elrabex.quickknow.entity.compete;

import java.util.List;

/**
 * 一个竞争对手：名称及其信息列表。
 */
public class CompeteData {

	private String title;
	private List<CompeteContentItem> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CompeteContentItem> getList() {
		return list;
	}

	public void setList(List<CompeteContentItem> list) {
		this.list = list;
	}

}
