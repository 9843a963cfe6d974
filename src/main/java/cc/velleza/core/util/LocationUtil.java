/*
 * Converts the newest last-known fix from any enabled provider into an AMap LatLng.
 */
package cc.velleza.core.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.model.LatLng;

/**
 * 手机当前位置
 */
public class LocationUtil {

	/**
	 * 各定位方式中最新的一次定位;尚无定位时为(0,0)
	 */
	public static LatLng getLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// getProviders(true) lists only enabled providers; without location permission,
		// getLastKnownLocation throws SecurityException.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			// Only fix time is compared, so a newer but less accurate fix still wins.
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best == null ? new LatLng(0, 0) : new LatLng(best.getLatitude(), best.getLongitude());
	}
}
