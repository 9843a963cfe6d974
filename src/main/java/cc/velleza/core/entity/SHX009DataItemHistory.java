/*
 * Serializable record of one history file: its name and its timestamp.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;

/**
 * 健康设备的一条历史数据文件
 */
public class SHX009DataItemHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	public String FileName;
	/**
	 * A Date, so a JSON parser needs a matching date format to fill it.
	 */
	public Date Datetime;

	public Date getDatetime() {
		return Datetime;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
