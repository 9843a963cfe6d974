/*
 * Extends MobileDevicAndLocation with a device detail record's fields. getLty and getOutTime are
 * overridden to answer from this record: the location type from LastLocation and the formatted
 * OutDatetime, each falling back to the parent's value when that field is null. The config fields
 * each hold one config object, and toString dumps every field through ReflectionToString.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.entity.SHX006;
import cc.velleza.core.entity.SHX913Device_Config;
import cc.velleza.core.entity.SSHX008_Config;
import cc.velleza.core.util.ReflectionToString;

import com.fenlatix.smartcampus.common.DateUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 设备详情
 */
public class Device extends MobileDevicAndLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	public String SerialNumber;
	public String DeviceName;
	public Date OutDatetime;
	public String DescContet;
	/**
	 * The field shares its type's name; in expressions such as LastLocation.getLocationType()
	 * within this class, Java resolves the name to the field, not the type.
	 */
	public LastLocation LastLocation;
	public double GF_Offset_Lat;
	public double GF_Offset_Lng;
	public int GF_Width;
	public SHX007Device_Config SHX007Device_Config;
	public SHX520Device_Config SHX520Device_Config;
	public SHX006 SHX006Device_Config;
	public SSHX008_Config SHX008_DeviceConfig;
	public SHX913Device_Config SHX913Device_Config;

	public String getSerialNumber() {
		return SerialNumber;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public Date getOutDatetime() {
		return OutDatetime;
	}

	public String getDescContet() {
		return DescContet;
	}

	public LastLocation getLastLocation() {
		return LastLocation;
	}

	public double getGF_Offset_Lat() {
		return GF_Offset_Lat;
	}

	public double getGF_Offset_Lng() {
		return GF_Offset_Lng;
	}

	public int getGF_Width() {
		return GF_Width;
	}

	public SHX007Device_Config getSHX007Device_Config() {
		return SHX007Device_Config;
	}

	public SHX520Device_Config getSHX520Device_Config() {
		return SHX520Device_Config;
	}

	public SHX006 getSHX006Device_Config() {
		return SHX006Device_Config;
	}

	public SSHX008_Config getSHX008_DeviceConfig() {
		return SHX008_DeviceConfig;
	}

	public SHX913Device_Config getSHX913Device_Config() {
		return SHX913Device_Config;
	}

	/**
	 * 与getOutDatetime相同
	 */
	public Date getOutDate() {
		return OutDatetime;
	}

	/**
	 * 设备详情的定位方式在LastLocation中
	 */
	@Override
	public int getLty() {
		// A null LastLocation falls back to the parent's value instead of throwing.
		return LastLocation != null ? LastLocation.getLocationType() : super.getLty();
	}

	/**
	 * 设备详情的到期时间为OutDatetime
	 */
	@Override
	public String getOutTime() {
		// Formatted in the default time zone with seconds precision; the parent's string is used
		// only when OutDatetime is null.
		return OutDatetime != null ? DateUtil.format("yyyy-MM-dd HH:mm:ss", OutDatetime) : super.getOutTime();
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
