package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's Circle: a circle added to the map, holding its options.
 */
public class Circle {
	final CircleOptions options;

	public Circle(CircleOptions options) {
		this.options = options;
	}
}
