/*
 * Holds the data part of every reply: one page of results and the total page count. A single
 * result arrives as the only element of list.
 */
package com.veldevo.api.request.base;

import java.io.Serializable;
import java.util.List;

/**
 * Data of a reply: one page of results; a single result is the only element of list.
 */
public class ResponseListDataResult<T> implements Serializable {

	private List<T> list;
	/**
	 * The total number of pages, not the index of the current one. It is a long to match the
	 * server's value.
	 */
	private long totalPages;//总页数

	public void setList(List<T> list) {
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}

	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}

	public long getTotalPages() {
		return totalPages;
	}
}
