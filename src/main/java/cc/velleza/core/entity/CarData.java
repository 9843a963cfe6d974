/*
 * Serializable holder for a car model's brand name, type name and a set of coded string values,
 * each exposed as a public field with a getter. The type has a reflective toString for logging.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 车型数据
 */
public class CarData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String BrandName;
	public String CarTypeName;
	public String A05;
	public String A06;
	public String A07;
	public String A08;
	public String A14;
	public String A15;
	public String A58;
	public String T000;

	public String getBrandName() {
		return BrandName;
	}

	public String getCarTypeName() {
		return CarTypeName;
	}

	public String getA05() {
		return A05;
	}

	public String getA06() {
		return A06;
	}

	public String getA07() {
		return A07;
	}

	public String getA08() {
		return A08;
	}

	public String getA14() {
		return A14;
	}

	public String getA15() {
		return A15;
	}

	public String getA58() {
		return A58;
	}

	public String getT000() {
		return T000;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
