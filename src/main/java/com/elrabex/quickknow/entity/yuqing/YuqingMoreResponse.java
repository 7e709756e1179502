/*
 * Wraps one YuqingCategoryListEntity in a single response field, with a plain getter and setter.
 */
package com.elrabex.quickknow.entity.yuqing;

public class YuqingMoreResponse {
	
	private YuqingCategoryListEntity response;

	public YuqingCategoryListEntity getResponse() {
		return response;
	}

	public void setResponse(YuqingCategoryListEntity response) {
		this.response = response;
	}
	

}
