/*
 * Plain holder for one home-list news item. id is an int and reads 0 when never set. title, url,
 * site and pubdate stay null until their setters run.
 */
package com.elrabex.quickknow.entity.home;

/**
 * 首页新闻列表的一条新闻；id 用于喜欢/不喜欢的标记。
 */
public class HomeContentItem {

	private int id;
	private String title;
	private String url;
	private String site;
	private String pubdate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

}
