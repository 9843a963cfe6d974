/*
 * Image entry holding the picture URL, the URL it points to and a display name. All three are read
 * through getters, and toString defers to ReflectionToString.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;

/**
 * 首页广告图片
 */
public class MobileImage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ImageUrl;
	public String TargetUrl;
	public String Name;

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getTargetUrl() {
		return TargetUrl;
	}

	public String getName() {
		return Name;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
