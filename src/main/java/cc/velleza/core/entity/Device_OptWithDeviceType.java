/*
 * Wrapper type whose only content is the nested De_OItem. VellezaCoreConfig parses a list of
 * De_OItem from JSON into DATA_DEVICE_GROUP.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.List;

/**
 * 设备类型与功能项
 */
public class Device_OptWithDeviceType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 一种设备类型(I)的功能项id(D)
	 */
	public static class De_OItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public int I;
		/**
		 * A boxed list, so it stays null when the JSON has no such key.
		 */
		public List<Integer> D;

		public int getI() {
			return I;
		}

		public List<Integer> getD() {
			return D;
		}

		@Override
		public String toString() {
			return ReflectionToString.build(this);
		}
	}
}
