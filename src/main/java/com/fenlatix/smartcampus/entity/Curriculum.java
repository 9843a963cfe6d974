/*
 * Serializable holder of one timetable entry: week code, department, teacher, subject, and
 * WorkandrestId with WorkandrestName. Its fields are public with read-only getters, and toString
 * lists them through ReflectionToString.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 课表中的一节课
 */
public class Curriculum implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No setters exist; when JSONHelper parses this class, each field is filled from the JSON key
	 * with its exact name, so renaming a field changes which key it reads.
	 */
	public int WeekCode;
	public String DepName;
	public String TeacherName;
	public String SubjectName;
	public int WorkandrestId;
	public String WorkandrestName;

	public int getWeekCode() {
		return WeekCode;
	}

	public String getDepName() {
		return DepName;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public String getSubjectName() {
		return SubjectName;
	}

	public int getWorkandrestId() {
		return WorkandrestId;
	}

	public String getWorkandrestName() {
		return WorkandrestName;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
