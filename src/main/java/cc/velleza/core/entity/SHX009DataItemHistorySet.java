/*
 * One page of history records: total is a count kept apart from the rows in the page.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.List;

/**
 * 健康设备历史数据的一页
 */
public class SHX009DataItemHistorySet implements Serializable {

	private static final long serialVersionUID = 1L;

	public int total;
	/**
	 * May hold fewer rows than total, since it is one page of the whole set.
	 */
	public List<SHX009DataItemHistory> rows;

	public List<SHX009DataItemHistory> getRows() {
		return rows;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
