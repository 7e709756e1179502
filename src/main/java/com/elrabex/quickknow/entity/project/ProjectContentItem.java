/*
 * Plain holder for one project record with the same fields as PolicyContentItem: title, url,
 * sourcearea, sourcename and infodate, all strings. infodate is kept as raw text, and every field
 * is null until set.
 */
package com.elrabex.quickknow.entity.project;

/**
 * 招投标项目的一条记录。
 */
public class ProjectContentItem {

	private String title;
	private String url;
	private String sourcearea;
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

	public String getSourcearea() {
		return sourcearea;
	}

	public void setSourcearea(String sourcearea) {
		this.sourcearea = sourcearea;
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
