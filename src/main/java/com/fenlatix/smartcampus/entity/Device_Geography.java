/*
 * Serializable record of a named geofence for one device serial number, with a type code, a
 * creation time and the point list kept as one string. The fields are public, and the accessors
 * only read or assign them.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;

/**
 * 电子围栏: Geography为"纬度,经度;"连成的点
 */
public class Device_Geography implements Serializable {

	private static final long serialVersionUID = 1L;

	public String _id;
	public String Serialnumber;
	public String Name;
	public int Type;
	/**
	 * Stored as the raw string; nothing in this class splits or checks it.
	 */
	public String Geography;
	public Date CreateTime;

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		_id = id;
	}

	public void setSerialnumber(String serialnumber) {
		Serialnumber = serialnumber;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getGeography() {
		return Geography;
	}

	public void setGeography(String geography) {
		Geography = geography;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
