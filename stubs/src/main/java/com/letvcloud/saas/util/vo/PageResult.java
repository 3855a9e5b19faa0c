// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util.vo;

import java.util.List;

/** One page of rows plus the total count, written as {"rows":[...],"total":n}. */
public class PageResult {

	private List<?> rows;
	private int total;

	public List<?> getRows() {
		return rows;
	}

	public void setRows(List<?> rows) {
		this.rows = rows;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
