/*
 * Copies each location fix from the location client into the type activity's shared location
 * state: coordinates, accuracy radius, direction, an integer GeoPoint, and a flag that a fix has
 * arrived.
 */
package cc.velleza.core.activity.shoukuxing;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class BaiduLocationListener implements BDLocationListener {
    final DRS_SelectTypeActivity activity;

    public BaiduLocationListener(DRS_SelectTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix leaves every field, including the located flag, unchanged.
        if (location != null) {
            this.activity.locationData.latitude = location.getLatitude();
            this.activity.locationData.longitude = location.getLongitude();
            this.activity.locationData.accuracy = location.getRadius();
            this.activity.locationData.direction = location.getDerect();
            // Degrees are scaled by one million and truncated to int, so latitude 39.9042 becomes
            // 39904200.
            this.activity.geoPoint = new GeoPoint((int) (this.activity.locationData.latitude * 1000000.0d), (int) (this.activity.locationData.longitude * 1000000.0d));
            this.activity.located = true;
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {
    }
}
