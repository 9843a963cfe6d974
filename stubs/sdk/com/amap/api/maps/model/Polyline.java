package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for the AMap SDK's Polyline: a line added to the map whose points can be replaced.
 */
public class Polyline {
	final PolylineOptions options;

	public Polyline(PolylineOptions options) {
		this.options = options;
	}

	public void setPoints(List<LatLng> points) {
		options.points.clear();
		options.addAll(points);
	}
}
