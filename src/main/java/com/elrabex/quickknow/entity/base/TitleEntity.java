/*
 * Plain holder for six string values, set and read through matching getters and setters with no
 * checks. Page size and page number are stored as strings, so callers must convert them before
 * doing any arithmetic.
 */
package com.elrabex.quickknow.entity.base;

public class TitleEntity {

	private String catagoryUrl;
	private String nameID;
	private String siteType;
	private String competor;
	/**
	 * Held as text like pageNum, so a value such as "20" must be parsed before use.
	 */
	private String pageSize;
	private String pageNum;
	public String getCatagoryUrl() {
		return catagoryUrl;
	}
	public void setCatagoryUrl(String catagoryUrl) {
		this.catagoryUrl = catagoryUrl;
	}
	public String getNameID() {
		return nameID;
	}
	public void setNameID(String nameID) {
		this.nameID = nameID;
	}
	public String getSiteType() {
		return siteType;
	}
	public void setSiteType(String siteType) {
		this.siteType = siteType;
	}
	public String getCompetor() {
		return competor;
	}
	public void setCompetor(String competor) {
		this.competor = competor;
	}
	
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getPageNum() {
		return pageNum;
	}
	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
	
	
}
