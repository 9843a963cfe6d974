/*
 * A subject with an int id and a name, both read through getters. R_Department and R_Users each
 * hold lists of these.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 科目
 */
public class R_Subject implements Serializable {

	private static final long serialVersionUID = 1L;

	public int Id;
	public String Name;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
