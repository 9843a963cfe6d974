/*
 * Settings for another device kind: Fanghuoqiang, an int WorkMode, and phone numbers for two
 * buttons, SOS and listening. All are read-only through getters.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 设备类型27的设置
 */
public class SHX520Device_Config implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Fanghuoqiang;
	/**
	 * The only non-String field; it defaults to 0.
	 */
	public int WorkMode;
	public String ButtonNo1;
	public String ButtonNo2;
	public String SOSNo;
	public String ListenNo;

	public String getFanghuoqiang() {
		return Fanghuoqiang;
	}

	public int getWorkMode() {
		return WorkMode;
	}

	public String getButtonNo1() {
		return ButtonNo1;
	}

	public String getButtonNo2() {
		return ButtonNo2;
	}

	public String getSOSNo() {
		return SOSNo;
	}

	public String getListenNo() {
		return ListenNo;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
