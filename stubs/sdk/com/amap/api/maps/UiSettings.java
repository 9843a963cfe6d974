package com.amap.api.maps;

/**
 * Stand-in for the AMap SDK's UiSettings: keeps the switches it is given.
 */
public class UiSettings {
	boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
