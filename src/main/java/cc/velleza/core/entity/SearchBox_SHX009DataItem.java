/*
 * Paging query for a device's history records: the serial number, the page index and the page
 * size. The fields are set through setters only.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 健康设备历史数据分页查询参数
 */
public class SearchBox_SHX009DataItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Serialnumber;
	/**
	 * Whether the index counts from 0 or 1 is decided by whatever receives the query, not by this
	 * class.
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
