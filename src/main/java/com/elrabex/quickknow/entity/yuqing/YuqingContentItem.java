/*
 * Plain holder for one item in a category. count is an int that defaults to 0, and the other
 * fields are strings, null until set. YuqingAdapter creates one with only a title as its no-data
 * placeholder, which leaves url null.
 */
package com.elrabex.quickknow.entity.yuqing;

/**
 * 舆情列表的一条信息。
 */
public class YuqingContentItem {

	private String title;
	private String url;
	private int count;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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
