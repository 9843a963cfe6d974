/*
 * Scene modes of a device. CModel is the current mode, and M0 to M3 each hold one mode's volume
 * settings. All five fields have a getter and a setter.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 设备类型22的情景模式: 当前模式CModel和四种模式的设置
 */
public class SHX007Scenemode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A plain int with no bound here. Nothing in this class ties its value to one of M0 to M3.
	 */
	public int CModel;
	/**
	 * Each mode slot is null until it is set or filled from a reply.
	 */
	public SHX007ScenemodeEntity M0;
	public SHX007ScenemodeEntity M1;
	public SHX007ScenemodeEntity M2;
	public SHX007ScenemodeEntity M3;

	public int getCModel() {
		return CModel;
	}

	public void setCModel(int cModel) {
		CModel = cModel;
	}

	public SHX007ScenemodeEntity getM0() {
		return M0;
	}

	public void setM0(SHX007ScenemodeEntity m0) {
		M0 = m0;
	}

	public SHX007ScenemodeEntity getM1() {
		return M1;
	}

	public void setM1(SHX007ScenemodeEntity m1) {
		M1 = m1;
	}

	public SHX007ScenemodeEntity getM2() {
		return M2;
	}

	public void setM2(SHX007ScenemodeEntity m2) {
		M2 = m2;
	}

	public SHX007ScenemodeEntity getM3() {
		return M3;
	}

	public void setM3(SHX007ScenemodeEntity m3) {
		M3 = m3;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
