/*
 * One page of devices as a total count and a list of MobileDevicAndLocation rows. total can only
 * be set here, while rows can be both set and read.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.List;

/**
 * 设备列表的一页
 */
public class MobileDevicAndLocationSet implements Serializable {

	private static final long serialVersionUID = 1L;

	public int total;
	public List<MobileDevicAndLocation> rows;

	public void setTotal(int totalValue) {
		total = totalValue;
	}

	public List<MobileDevicAndLocation> getRows() {
		return rows;
	}

	/**
	 * Stores the given list reference as it is.
	 */
	public void setRows(List<MobileDevicAndLocation> rowsValue) {
		rows = rowsValue;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
