/*
 * Serializable holder for a single CenterNum setting, with a getter and a reflective toString.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 设备类型006的设置
 */
public class SHX006 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String CenterNum;

	public String getCenterNum() {
		return CenterNum;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
