/*
 * One push batch: moduleName and pushDate as strings, with its items in content. content stays
 * null until setContent is called. Its shape differs from PushMegModelData, whose items
 * PushMegAdapter reads through getList.
 */
package com.elrabex.quickknow.entity.pushMeg;

import java.util.List;

/**
 * 一次推送：所属模块、推送时间及其内容。
 */
public class PushMegContentList {

	private String moduleName;
	private String pushDate;
	private List<PushMegContentItem> content;

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	public List<PushMegContentItem> getContent() {
		return content;
	}

	public void setContent(List<PushMegContentItem> content) {
		this.content = content;
	}

}
