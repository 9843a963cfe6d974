/*
 * Settings for one device kind: report interval, listen number, movement and overspeed alarms, SOS
 * and three key call numbers, a class-time switch, Fanghuoqiang and GPS state. Every value except
 * the two switches is a String. GPSState is the only field with a setter.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 设备类型22的设置
 */
public class SHX007Device_Config implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String, so a reader needing a number must parse it.
	 */
	public String IntervalTime;
	public String ListenNum;
	public String MoveAlarm;
	public String OverSpeed;
	public String KeySOSCallNo;
	public String Key1CallNo;
	public String Key2CallNo;
	public String Key3CallNo;
	/**
	 * Boxed Boolean, so it can be null when unset. The primitive GPSState below defaults to false
	 * instead.
	 */
	public Boolean IsClassTimeOpen;
	public String Fanghuoqiang;
	public boolean GPSState;

	public String getIntervalTime() {
		return IntervalTime;
	}

	public String getListenNum() {
		return ListenNum;
	}

	public String getMoveAlarm() {
		return MoveAlarm;
	}

	public String getOverSpeed() {
		return OverSpeed;
	}

	public String getKeySOSCallNo() {
		return KeySOSCallNo;
	}

	public String getKey1CallNo() {
		return Key1CallNo;
	}

	public String getKey2CallNo() {
		return Key2CallNo;
	}

	public String getKey3CallNo() {
		return Key3CallNo;
	}

	public Boolean getIsClassTimeOpen() {
		return IsClassTimeOpen;
	}

	public String getFanghuoqiang() {
		return Fanghuoqiang;
	}

	public boolean getGPSState() {
		return GPSState;
	}

	/**
	 * The only setter in this class.
	 */
	public void setGPSState(boolean gPSState) {
		GPSState = gPSState;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
