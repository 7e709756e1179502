/*
 * Plain holder for one push record with sendid, subject, sendadress, sendstate and sendtime, all
 * strings. sendstate and sendtime are stored as raw text and not parsed here. Every field is null
 * until its setter runs.
 */
package com.elrabex.quickknow.entity.push;

/**
 * 推送记录的一条：sendid 用于查看该次推送的详情。
 */
public class PushContentItem {

	private String sendid;
	private String subject;
	private String sendadress;
	private String sendstate;
	private String sendtime;

	public String getSendid() {
		return sendid;
	}

	public void setSendid(String sendid) {
		this.sendid = sendid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSendadress() {
		return sendadress;
	}

	public void setSendadress(String sendadress) {
		this.sendadress = sendadress;
	}

	public String getSendstate() {
		return sendstate;
	}

	public void setSendstate(String sendstate) {
		this.sendstate = sendstate;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

}
