/*
 * Serializable settings record holding a center number and four SOS numbers, with getters and a
 * reflective toString.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 设备类型008的设置: 中心号码和SOS号码
 */
public class SSHX008_Config implements Serializable {

	private static final long serialVersionUID = 1L;

	public String CenterNum;
	/**
	 * The names SOSNum1 to SOSNum4 are the same keys that SosSettingDialog sends when saving.
	 */
	public String SOSNum1;
	public String SOSNum2;
	public String SOSNum3;
	public String SOSNum4;

	public String getCenterNum() {
		return CenterNum;
	}

	public String getSOSNum1() {
		return SOSNum1;
	}

	public String getSOSNum2() {
		return SOSNum2;
	}

	public String getSOSNum3() {
		return SOSNum3;
	}

	public String getSOSNum4() {
		return SOSNum4;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
