/*
 * Plain holder for one saved favorite with six string fields. They can be filled one by one
 * through setters after the no-argument constructor, or all at once through the full constructor.
 */
package com.elrabex.quickknow.entity.base;

/**
 * 本地收藏表 favorite 的一条记录。
 */
public class FavoriteItem {

	private String url;
	private String title;
	private String common;
	private String source;
	private String userid;
	private String pubdate;

	/**
	 * Leaves every field null until its setter is called.
	 */
	public FavoriteItem() {
	}

	/**
	 * All six arguments are strings, so swapping two still compiles but stores them in the wrong
	 * fields. The order is url, title, common, source, userid, pubdate.
	 */
	public FavoriteItem(String url, String title, String common, String source, String userid, String pubdate) {
		this.url = url;
		this.title = title;
		this.common = common;
		this.source = source;
		this.userid = userid;
		this.pubdate = pubdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCommon() {
		return common;
	}

	public void setCommon(String common) {
		this.common = common;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

}
