/*
 * One category's title and item list. The list may arrive null or empty, and YuqingAdapter then
 * replaces it in place with a one-item placeholder list.
 */
package com.elrabex.quickknow.entity.yuqing;

import java.util.List;

/**
 * 一个舆情分类：分类名及其信息列表。
 */
public class YuqingData {

	private String title;
	private List<YuqingContentItem> list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<YuqingContentItem> getList() {
		return list;
	}

	public void setList(List<YuqingContentItem> list) {
		this.list = list;
	}

}
