/*
 * Groups PushMegContentItem entries under one pushDate string, with the items kept in list order.
 */
package com.elrabex.quickknow.entity.pushMeg;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 *按时间里面的数据Item
 * 
* **/
public class PushMegModelData {
	
	String pushDate;
	
	/**
	 * Starts as an empty ArrayList, so callers can add items without a null check unless setList
	 * replaces it with null.
	 */
	List<PushMegContentItem> list = new ArrayList<PushMegContentItem>();

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	public List<PushMegContentItem> getList() {
		return list;
	}

	public void setList(List<PushMegContentItem> list) {
		this.list = list;
	}
	
	
}
