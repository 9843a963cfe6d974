package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's Marker: the options it was added with, whose position and title can
 * be changed afterwards.
 */
public class Marker {
	final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public void setPosition(LatLng position) {
		options.position = position;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public void setTitle(String title) {
		options.title = title;
	}

	public String getTitle() {
		return options.title;
	}
}
