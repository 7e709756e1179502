/*
 * Plain holder for one push-detail record with title, url, sourcename and infodate. getTitle
 * returns the title exactly as stored, so any trimming of its first characters happens at display
 * time.
 */
package com.elrabex.quickknow.entity.pushdetail;

/**
 * 推送详情的一条记录；标题前三个字符为序号，显示时去掉。
 */
public class PushDetailContentItem {

	private String title;
	private String url;
	private String sourcename;
	private String infodate;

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

	public String getSourcename() {
		return sourcename;
	}

	public void setSourcename(String sourcename) {
		this.sourcename = sourcename;
	}

	public String getInfodate() {
		return infodate;
	}

	public void setInfodate(String infodate) {
		this.infodate = infodate;
	}

}
