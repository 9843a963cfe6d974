/*
 * Holds a device serial number with a page index and page size for a paged geofence query. Callers
 * fill it through the setters only, and toString defers to ReflectionToString.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 电子围栏分页查询参数
 */
public class Device_GeographySearchOpt implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Serialnumber;
	/**
	 * Index and size are stored as given, with no range check.
	 */
	public int PageIndex;
	public int PageSize;

	public void setSerialnumber(String serialnumber) {
		Serialnumber = serialnumber;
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
