/*
 * A score in one subject, as the subject's name and a double score, both read through getters.
 * ExamBusiness parses these from score grid replies.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 一门科目的考试成绩
 */
public class SR_Score implements Serializable {

	private static final long serialVersionUID = 1L;

	public String R_SubjectName;
	public double Score;

	public String getR_SubjectName() {
		return R_SubjectName;
	}

	public double getScore() {
		return Score;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
