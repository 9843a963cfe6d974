package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap SDK's CameraUpdate: a move of the camera to a point, to a zoom level, or
 * by a zoom step.
 */
public class CameraUpdate {
	private final LatLng target;
	private final float zoom;
	private final float zoomBy;

	CameraUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	CameraPosition applyTo(CameraPosition from) {
		float z = Float.isNaN(zoom) ? from.zoom + zoomBy : zoom;
		return new CameraPosition(target == null ? from.target : target, Math.max(3, Math.min(20, z)));
	}
}
