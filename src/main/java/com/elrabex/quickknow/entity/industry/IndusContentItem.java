/*
 * Plain holder for one industry news item. simid is a string key rather than a number, and count
 * is an int that defaults to 0. flag defaults to false, so an item reads as not favorited until
 * code sets it.
 */
package com.elrabex.quickknow.entity.industry;

/**
 * 行业资讯的一条新闻；simid 用于喜欢、不喜欢、收藏的标记，flag 表示是否已收藏（本地判断，服务器不返回）。
 */
public class IndusContentItem {

	private String simid;
	private String title;
	private String url;
	private String site;
	private int count;
	private String pubdate;
	private boolean flag;

	public String getSimid() {
		return simid;
	}

	public void setSimid(String simid) {
		this.simid = simid;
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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	/**
	 * Boolean getter named with the is prefix, following the bean convention for boolean fields.
	 */
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
