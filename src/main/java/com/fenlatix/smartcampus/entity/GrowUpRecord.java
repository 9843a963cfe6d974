/*
 * Read-only record of a title, a text body and an image URL, with getters only and a toString
 * built through ReflectionToString.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 成长记录
 */
public class GrowUpRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Title;
	public String Content;
	public String ImageUrl;

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
