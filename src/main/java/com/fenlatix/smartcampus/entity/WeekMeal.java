/*
 * Weekly meal notice with a title, a text body in Context and an update date. All three are
 * read-only through getters and printed through ReflectionToString.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;

/**
 * 每周食谱
 */
public class WeekMeal implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Title;
	public String Context;
	public Date UpdateDate;

	public String getTitle() {
		return Title;
	}

	public String getContext() {
		return Context;
	}

	public Date getUpdateDate() {
		return UpdateDate;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
