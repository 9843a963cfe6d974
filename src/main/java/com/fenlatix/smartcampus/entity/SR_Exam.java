/*
 * An exam with an int id, a name and a Date exam time, all read through getters. ExamBusiness
 * builds lists of these from grid replies.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;

/**
 * 考试
 */
public class SR_Exam implements Serializable {

	private static final long serialVersionUID = 1L;

	public int Id;
	public String Name;
	public Date ExamTime;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public Date getExamTime() {
		return ExamTime;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
