package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's CircleOptions: keeps the centre, radius in metres and colours.
 */
public class CircleOptions {
	LatLng center;
	double radius;
	int strokeColor, fillColor;
	float strokeWidth;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}
