/*
 * Serializable item with a name, a value, a unit and an update time, all kept as strings, with
 * getters and a reflective toString.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * OBD数据的一项
 */
public class SHX913Response implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Name;
	/**
	 * A string rather than a number, so any formatting in the reply is kept as it is.
	 */
	public String Value;
	public String Danwei;
	public String UpdateTime;

	public String getName() {
		return Name;
	}

	public String getValue() {
		return Value;
	}

	public String getDanwei() {
		return Danwei;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
