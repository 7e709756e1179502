/*
 * Plain holder for one pushed message item. userid is an int that defaults to 0, and pushDate is a
 * string that is neither parsed nor checked here.
 */
package com.elrabex.quickknow.entity.pushMeg;

/**
 * 推送消息中的一条内容。
 */
public class PushMegContentItem {

	private String title;
	private String url;
	private int userid;
	private String pushDate;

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

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

}
