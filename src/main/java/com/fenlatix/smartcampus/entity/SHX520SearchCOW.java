/*
 * Paged attendance query holding the device serial number, a month, a page index and a page size,
 * each set through a setter only.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 考勤分页查询参数
 */
public class SHX520SearchCOW implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Serialnumber;
	/**
	 * Stored as given, with no range check here.
	 */
	public int Month;
	public int PageIndex;
	public int PageSize;

	public void setSerialnumber(String serialnumber) {
		Serialnumber = serialnumber;
	}

	public void setMonth(int month) {
		Month = month;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
