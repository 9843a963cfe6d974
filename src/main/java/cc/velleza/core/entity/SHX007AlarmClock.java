/*
 * Serializable list of alarm-clock entries, each with two int fields and an open flag.
 * VellezaHelper fetches it as a whole with code 40 and sends it back with code 41.
 */
package cc.velleza.core.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.List;

/**
 * 设备类型22的闹钟设置
 */
public class SHX007AlarmClock implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The field name is the same as the nested class name, which works because Java keeps fields
	 * and types in separate namespaces.
	 */
	public List<SHX007AlarmClockEntity> SHX007AlarmClockEntity;

	public List<SHX007AlarmClockEntity> getSHX007AlarmClockEntity() {
		return SHX007AlarmClockEntity;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}

	/**
	 * 一个闹钟: 时(H)、分(S)和开关
	 */
	public static class SHX007AlarmClockEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		public int H;
		public int S;
		/**
		 * Defaults to false, so an entry built without calling setIsopen starts closed.
		 */
		public boolean Isopen;

		public int getH() {
			return H;
		}

		public void setH(int h) {
			H = h;
		}

		public int getS() {
			return S;
		}

		public void setS(int s) {
			S = s;
		}

		public boolean getIsopen() {
			return Isopen;
		}

		public void setIsopen(boolean isopen) {
			Isopen = isopen;
		}

		@Override
		public String toString() {
			return ReflectionToString.build(this);
		}
	}
}
