/*
 * Homework item with department and subject ids, department name, title, text and add and update
 * dates. Department id, subject id, title and text have setters, while the name and both dates
 * have getters only. HomeworkBusiness parses lists of these from grid replies.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;

/**
 * 作业
 */
public class Hw_Homework implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Id is a public field with no getter or setter.
	 */
	public int Id;
	public int R_DepartmentId;
	public String DeptName;
	public int R_SubjectId;
	public String Title;
	/**
	 * Context holds the homework's text body.
	 */
	public String Context;
	public Date AddDate;
	public Date UpdateDate;

	public int getR_DepartmentId() {
		return R_DepartmentId;
	}

	public void setR_DepartmentId(int r_DepartmentId) {
		R_DepartmentId = r_DepartmentId;
	}

	public String getDeptName() {
		return DeptName;
	}

	public int getR_SubjectId() {
		return R_SubjectId;
	}

	public void setR_SubjectId(int r_SubjectId) {
		R_SubjectId = r_SubjectId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		Context = context;
	}

	public Date getAddDate() {
		return AddDate;
	}

	public Date getUpdateDate() {
		return UpdateDate;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
