package com.amap.api.search.route;

import android.content.Context;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's Route. Having no road data, it plans the one direct route
 * from the start to the target it is given. The SDK asks its server, which Android refuses on the
 * main thread.
 */
public class Route {
	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;
	private Route(LatLonPoint startPos, LatLonPoint targetPos) {
		this.startPos = startPos;
		this.targetPos = targetPos;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}

	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) throws AMapException {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new NetworkOnMainThreadException();
		if (fromAndTo.from == null || fromAndTo.to == null)
			throw new AMapException("起点或终点为空");
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(fromAndTo.from, fromAndTo.to));
		return routes;
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}
}
