package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's Polygon: a polygon added to the map, holding its options.
 */
public class Polygon {
	final PolygonOptions options;

	public Polygon(PolygonOptions options) {
		this.options = options;
	}
}
