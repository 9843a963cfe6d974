/*
 * A department with an int id, a name and the list of R_Subject entries under it, all read through
 * getters. R_Users keeps a list of these for each user.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.List;

/**
 * 班级(部门)及其科目
 */
public class R_Department implements Serializable {

	private static final long serialVersionUID = 1L;

	public int Id;
	public String DepName;
	public List<R_Subject> R_Subject;

	public int getId() {
		return Id;
	}

	public String getDepName() {
		return DepName;
	}

	public List<R_Subject> getR_Subject() {
		return R_Subject;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
