package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.List;

/**
 * 设备类型27的闹钟设置
 */
public class SHX520Alarmclock implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<SHX520AlarmClockEntity> SHX520AlarmClockEntity;

	public List<SHX520AlarmClockEntity> getSHX520AlarmClockEntity() {
		return SHX520AlarmClockEntity;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}

	/**
	 * 一个闹钟: 时(H)、分(S)和开关
	 */
	public static class SHX520AlarmClockEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		public int H;
		public int S;
		public boolean Isopen;

		public int getH() {
			return H;
		}

		public int getS() {
			return S;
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
