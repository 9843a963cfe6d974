/*
 * Paging parameters: page index, page size, page count and total. They are set through setters
 * only and printed through ReflectionToString.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 分页查询参数
 */
public class PageQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No range is enforced, so any int, including 0 or a negative value, is stored as given.
	 */
	public int PageIndex;
	public int PageSize;
	public int PageCount;
	public int Total;

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public void setTotal(int total) {
		Total = total;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
