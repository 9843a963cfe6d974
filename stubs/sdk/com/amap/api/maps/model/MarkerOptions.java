package com.amap.api.maps.model;

import java.util.ArrayList;

/**
 * Stand-in for the AMap SDK's MarkerOptions: keeps every value it is given for the marker made
 * from it.
 */
public class MarkerOptions {
	LatLng position;
	String title;
	float anchorU = 0.5f, anchorV = 1f;
	BitmapDescriptor icon;
	ArrayList<BitmapDescriptor> icons;
	int period = 20;
	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
