/*
 * Serializable paging state of four ints behind plain getters and setters. Nothing ties them
 * together, so pageCount is never computed here and must be set by the caller.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class PageModelInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int currentPageIndex;
	private int pageSize;
	private int totalSum;
	/**
	 * If derived by a caller, totalSum 45 with pageSize 10 gives (45 + 10 - 1) / 10 = 5 pages.
	 */
	private int pageCount;

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalSum() {
		return totalSum;
	}

	public void setTotalSum(int totalSum) {
		this.totalSum = totalSum;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

}
