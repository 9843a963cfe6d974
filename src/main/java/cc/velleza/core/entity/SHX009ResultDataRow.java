/*
 * Serializable pair of a key and a list of double values, with getters and a reflective toString.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.List;

/**
 * 健康数据的一项: 名称(Key)和数值
 */
public class SHX009ResultDataRow implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Key;
	/**
	 * Boxed Doubles, so individual entries can be null.
	 */
	public List<Double> ListValue;

	public String getKey() {
		return Key;
	}

	public List<Double> getListValue() {
		return ListValue;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
