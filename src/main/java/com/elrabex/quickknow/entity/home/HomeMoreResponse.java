/*
 * Wraps one HomeContentItemListEntity in a field named response, which stays null until set.
 */
package com.elrabex.quickknow.entity.home;

public class HomeMoreResponse {
	
	private HomeContentItemListEntity response;

	public HomeContentItemListEntity getResponse() {
		return response;
	}

	public void setResponse(HomeContentItemListEntity response) {
		this.response = response;
	}
	
}
