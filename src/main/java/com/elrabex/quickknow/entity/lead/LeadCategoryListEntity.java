/*
 * One page of LeadContentItem rows plus the overall total, inheriting more_url for the next page.
 * total defaults to 0 and rows to null until set.
 */
package com.elrabex.quickknow.entity.lead;

import com.elrabex.quickknow.entity.base.BaseContentList;

import java.util.List;

/**
 * 分页结果：total 为总条数，rows 为当前页的记录。
 */
public class LeadCategoryListEntity extends BaseContentList {

	private int total;
	private List<LeadContentItem> rows;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<LeadContentItem> getRows() {
		return rows;
	}

	public void setRows(List<LeadContentItem> rows) {
		this.rows = rows;
	}

}
