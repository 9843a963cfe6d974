/*
 * Last reported device state as four ints: alarm type, battery, signal and location type. Each is
 * read through a getter only, and toString defers to ReflectionToString.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 设备最后一次定位
 */
public class LastLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	public int AlarmType;
	public int Electricity;
	public int Signal;
	public int LocationType;

	public int getAlarmType() {
		return AlarmType;
	}

	public int getElectricity() {
		return Electricity;
	}

	public int getSignal() {
		return Signal;
	}

	public int getLocationType() {
		return LocationType;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
