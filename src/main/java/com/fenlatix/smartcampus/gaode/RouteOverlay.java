/*
 * Draws a route on an AMap as a straight line between its start and target points, then frames it
 * with the camera. The constructor keeps only the two end points as LatLng. addToMapColor adds two
 * polylines and two markers, and zoomToSpan moves the camera using the same two points.
 */
package com.fenlatix.smartcampus.gaode;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;
import com.fenlatix.smartcampus.activity.GaodeMapActivity;

import java.util.Arrays;

/**
 * 在地图上画出一条路线
 */
public class RouteOverlay {
	private final AMap aMap;
	private final LatLng start;
	private final LatLng target;

	public RouteOverlay(GaodeMapActivity activity, AMap aMap, Route route) {
		this.aMap = aMap;
		// Only the start and target positions are taken from the route, so any points between them
		// are not drawn.
		this.start = toLatLng(route.getStartPos());
		this.target = toLatLng(route.getTargetPos());
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/**
	 * Draws the route as a line in lineColor over a wider edge in borderColor, with start and end
	 * markers.
	 */
	public void addToMapColor(int lineColor, int borderColor) {
		// The wider border line, width 14, is added first. The width-10 coloured line added next
		// is drawn on top of it and leaves a band of border colour visible on each side.
		aMap.addPolyline(new PolylineOptions().color(borderColor).width(14).addAll(Arrays.asList(start, target)));
		aMap.addPolyline(new PolylineOptions().color(lineColor).width(10).addAll(Arrays.asList(start, target)));
		aMap.addMarker(new MarkerOptions().position(start).title("起点"));
		aMap.addMarker(new MarkerOptions().position(target).title("终点"));
	}

	/**
	 * Moves the camera to the middle of the route, zoomed so the whole route fits.
	 */
	public void zoomToSpan() {
		// The center is the plain average of the two ends, so latitudes 30 and 32 give 31.
		LatLng center = new LatLng((start.latitude + target.latitude) / 2, (start.longitude + target.longitude) / 2);
		// Span is the larger of the latitude and longitude differences, in degrees.
		double span = Math.max(Math.abs(start.latitude - target.latitude), Math.abs(start.longitude - target.longitude));
		// A zero span means both ends coincide, and 360 / span would be infinite. In that case the
		// camera only moves to the point and keeps its zoom.
		if (span == 0) {
			aMap.animateCamera(CameraUpdateFactory.newLatLng(center));
		} else {
			// Zoom is log2(360 / span). A span of 0.1 degrees gives log2(3600), about 11.8, and
			// each halving of the span adds one zoom level.
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, (float) (Math.log(360 / span) / Math.log(2))));
		}
	}
}
