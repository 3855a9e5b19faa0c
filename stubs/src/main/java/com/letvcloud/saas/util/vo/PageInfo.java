// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util.vo;

/** Paging request, bound from the request parameters page (1-based) and rows. */
public class PageInfo {

	private int page = 1;
	private int rows = 10;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public long getOffset() {
		return (long) (page - 1) * rows;
	}
}
