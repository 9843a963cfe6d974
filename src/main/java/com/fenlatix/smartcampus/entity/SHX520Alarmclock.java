/*
 * Alarm clock settings for another device kind, built on SHX007AlarmClock. The overridden
 * getSHX007AlarmClockEntity returns this class's own list, so code written against the parent
 * reads these alarms.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.entity.SHX007AlarmClock;
import cc.velleza.core.util.ReflectionToString;

import java.util.List;

/**
 * 设备类型27的闹钟设置; the clock edit screen reads it as the type 22 clock it extends.
 */
public class SHX520Alarmclock extends SHX007AlarmClock {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the alarms parsed for this device kind. The parent-typed getter below returns this
	 * same list.
	 */
	public List<SHX520AlarmClockEntity> SHX520AlarmClockEntity;

	public List<SHX520AlarmClockEntity> getSHX520AlarmClockEntity() {
		return SHX520AlarmClockEntity;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<SHX007AlarmClock.SHX007AlarmClockEntity> getSHX007AlarmClockEntity() {
		// The raw cast hands back the same list, not a copy. Its elements are typed as
		// SHX520AlarmClockEntity, which extends the parent entity type.
		return (List) SHX520AlarmClockEntity;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}

	/**
	 * 一个闹钟: 时(H)、分(S)和开关
	 */
	public static class SHX520AlarmClockEntity extends SHX007AlarmClock.SHX007AlarmClockEntity {

		private static final long serialVersionUID = 1L;
	}
}
