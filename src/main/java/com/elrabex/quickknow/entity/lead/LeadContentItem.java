/*
 * Plain holder for one item with title, url, type, site and pubdate, all strings. It has the same
 * fields as CompeteContentItem, but the two types are not interchangeable.
 */
package com.elrabex.quickknow.entity.lead;

/**
 * 领导人信息的一条记录。
 */
public class LeadContentItem {

	private String title;
	private String url;
	private String type;
	private String site;
	private String pubdate;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
