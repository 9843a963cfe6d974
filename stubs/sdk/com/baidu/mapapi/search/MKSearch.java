package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's MKSearch. It holds no place data, so a nearby search reports
 * "no result" (error 100) to the listener, on the main thread as the SDK does.
 */
public class MKSearch {
	public static final int ERROR_RESULT_NOT_FOUND = 100;
	private MKSearchListener listener;

	public boolean init(MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int poiSearchNearBy(String key, GeoPoint center, int radius) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(null, 0, ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}
}
