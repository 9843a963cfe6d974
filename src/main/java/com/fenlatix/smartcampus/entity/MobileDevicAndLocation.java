/*
 * A device with its last fix: serial number, name, online state, address, GPS time, offset
 * coordinates, location type, speed, battery, last activity time and out time. PopDeviceInfoDialog
 * reads these through the getters to fill its text views.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 设备及其最后位置
 */
public class MobileDevicAndLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Serialnumber;
	public String DeviecName;
	public int DeviceOnLineState;
	public String Address;
	public String GpsTime;
	/**
	 * Boxed Doubles, so latitude and longitude can be null. The info dialog then shows the text
	 * null.
	 */
	public Double OffsetLat;
	public Double OffsetLng;
	/**
	 * The info dialog shows GPS when this is 1 and LBS for any other value.
	 */
	public int Lty;
	public double Speed;
	public int Electricity;
	public String LastAcitivtyTime;
	public String OutTime;

	public String getSerialnumber() {
		return Serialnumber;
	}

	public String getDeviecName() {
		return DeviecName;
	}

	public String getAddress() {
		return Address;
	}

	public String getGpsTime() {
		return GpsTime;
	}

	public Double getOffsetLat() {
		return OffsetLat;
	}

	public Double getOffsetLng() {
		return OffsetLng;
	}

	public int getLty() {
		return Lty;
	}

	public double getSpeed() {
		return Speed;
	}

	public int getElectricity() {
		return Electricity;
	}

	public String getLastAcitivtyTime() {
		return LastAcitivtyTime;
	}

	public String getOutTime() {
		return OutTime;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
