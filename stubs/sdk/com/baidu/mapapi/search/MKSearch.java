package com.baidu.mapapi.search;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MKSearch. It holds no map data: a nearby search finds, among the
 * places it has been given, those whose name or address holds the key within the radius, and
 * reports them, or "no result" (error 100), to the listener on the main thread as the SDK does.
 */
public class MKSearch {
	public static final int ERROR_RESULT_NOT_FOUND = 100;
	/** The places this search knows, as given to it. */
	public static final List<MKPoiInfo> places = new ArrayList<MKPoiInfo>();
	private MKSearchListener listener;

	public boolean init(MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int poiSearchNearBy(String key, GeoPoint center, int radius) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		float[] distance = new float[1];
		for (MKPoiInfo poi : new ArrayList<MKPoiInfo>(places)) {
			Location.distanceBetween(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6,
					poi.pt.getLatitudeE6() / 1E6, poi.pt.getLongitudeE6() / 1E6, distance);
			if ((poi.name.contains(key) || poi.address != null && poi.address.contains(key)) && distance[0] <= radius)
				found.add(poi);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (found.isEmpty())
					listener.onGetPoiResult(null, 0, ERROR_RESULT_NOT_FOUND);
				else
					listener.onGetPoiResult(new MKPoiResult(found), 0, 0);
			}
		});
		return 0;
	}
}
