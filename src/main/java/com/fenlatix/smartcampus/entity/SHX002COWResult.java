/*
 * The outer class has no fields. It only nests SHX002COW, one attendance punch with a string id,
 * Type, State, Ty and a Date time, each read through a getter.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;

/**
 * 考勤查询结果
 */
public class SHX002COWResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 一次考勤打卡
	 */
	public static class SHX002COW implements Serializable {

		private static final long serialVersionUID = 1L;

		public String _id;
		public String Type;
		public String State;
		public String Ty;
		/**
		 * Time is the only non-String field and stays null until filled.
		 */
		public Date Time;

		public String get_id() {
			return _id;
		}

		public String getType() {
			return Type;
		}

		public String getState() {
			return State;
		}

		public String getTy() {
			return Ty;
		}

		public Date getTime() {
			return Time;
		}

		@Override
		public String toString() {
			return ReflectionToString.build(this);
		}
	}
}
