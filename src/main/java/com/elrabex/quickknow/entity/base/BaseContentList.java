/*
 * Subclasses inherit more_url with its getter and setter; it stays null until set.
 */
package com.elrabex.quickknow.entity.base;

/**
 * 列表实体的基类：more_url 是翻页时请求的地址，由 DAO 设置，服务器不返回。
 */
public class BaseContentList {

	private String more_url;

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}

}
