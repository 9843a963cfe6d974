/*
 * Keeps its overlays in lists and draws nothing, unlike the SDK's map, which renders tiles and
 * overlays. Its state can only be seen through its camera, the listener calls and the info window
 * added to its view.
 */
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's AMap: a map that draws nothing. It keeps the overlays, camera, map
 * type and own location it is given, and calls the listeners it is given the way the SDK does:
 * camera moves report a camera change, a tap on its view reports a marker click (and opens the
 * info window unless the listener consumed it) or a map click at the tapped point, and an active
 * location source is asked for the own position.
 */
public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	final List<Circle> circles = new ArrayList<Circle>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	final List<Polygon> polygons = new ArrayList<Polygon>();
	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition(new LatLng(39.908, 116.397), 10);
	private final UiSettings uiSettings = new UiSettings();
	private MyLocationStyle myLocationStyle;
	private LocationSource locationSource;
	private Location myLocation;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private FrameLayout view;
	private float downX, downY;

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void clear() {
		markers.clear();
		circles.clear();
		polylines.clear();
		polygons.clear();
		// Like the SDK it may be cleared from any thread; the info window goes on the view's own.
		if (view != null)
			view.post(new Runnable() {
				@Override
				public void run() {
					view.removeAllViews();
				}
			});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options);
		polygons.add(polygon);
		return polygon;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	/**
	 * Jumps at once and reports both camera callbacks synchronously, unlike the SDK, which
	 * animates the move and reports changes while it runs.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null)
			return;
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	View createView(Context context) {
		view = new FrameLayout(context);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					tap(event.getX(), event.getY(), v.getWidth(), v.getHeight());
				}
				return true;
			}
		});
		return view;
	}

	/**
	 * A tap at view pixel (x, y): the point is found from the camera centre and zoom (256 px for
	 * the world at zoom 0).
	 */
	void tap(float x, float y, int width, int height) {
		if (Math.abs(x - downX) > 20 || Math.abs(y - downY) > 20)
			return;
		// Uses one flat scale for both axes, unlike the SDK's Mercator projection. At zoom 10 that
		// is 360 / (256 × 1024) ≈ 0.00137° per pixel, so a marker 0.01° east of the centre counts
		// as about 7.3 px right of the middle. A tap hits it within 30 px on each axis, whatever
		// its icon size.
		double degPerPx = 360 / (256 * Math.pow(2, camera.zoom));
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			LatLng p = marker.getPosition();
			if (p != null && Math.abs((p.longitude - camera.target.longitude) / degPerPx - (x - width / 2)) < 30
					&& Math.abs((camera.target.latitude - p.latitude) / degPerPx - (y - height / 2)) < 30) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
					showInfoWindow(marker);
				return;
			}
		}
		view.removeAllViews();
		if (mapClickListener != null)
			mapClickListener.onMapClick(new LatLng(camera.target.latitude - (y - height / 2) * degPerPx,
					camera.target.longitude + (x - width / 2) * degPerPx));
	}

	private void showInfoWindow(Marker marker) {
		view.removeAllViews();
		if (infoWindowAdapter == null)
			return;
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null)
			window = infoWindowAdapter.getInfoContents(marker);
		if (window != null)
			view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
	}
}
