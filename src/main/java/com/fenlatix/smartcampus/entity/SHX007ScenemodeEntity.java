/*
 * Three int volume values, CV, SV and PV, for one scene mode, each with a getter and a setter.
 * SHX007Scenemode holds four of these.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 一种情景模式的音量设置
 */
public class SHX007ScenemodeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No range is checked, so any int is stored as given.
	 */
	public int CV;
	public int SV;
	public int PV;

	public int getCV() {
		return CV;
	}

	public void setCV(int cV) {
		CV = cV;
	}

	public int getSV() {
		return SV;
	}

	public void setSV(int sV) {
		SV = sV;
	}

	public int getPV() {
		return PV;
	}

	public void setPV(int pV) {
		PV = pV;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
