/*
 * Fills the location detail screen from the device returned by getLocation, one text view per
 * field. Speed and battery get their units, and the coordinates are turned into text. If there is
 * no device, every view keeps its layout text.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Bundle;
import android.widget.TextView;

import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.util.ResourceUtil;

/**
 * GPS信息:当前设备最近一次的位置信息
 */
public class LocationDeviceDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "device_detail_location_info"));
		initCommonViews();
		MobileDevicAndLocation device = getLocation();
		if (device != null) {
			setText("tv_device_name", device.getDeviecName());
			setText("tv_serialnumber", device.getSerialnumber());
			setText("tv_gps_time", device.getGpsTime());
			setText("tv_last_onlinet_ime", device.getLastAcitivtyTime());
			// Units are appended to the numbers, so a speed of 60 shows as "60km/h" and a battery
			// level of 85 as "85%".
			setText("tv_speed", device.getSpeed() + "km/h");
			setText("tv_battery", device.getElectricity() + "%");
			setText("tv_lat", "" + device.getOffsetLat());
			setText("tv_lng", "" + device.getOffsetLng());
			setText("tv_device_location", device.getAddress());
		}
	}

	/**
	 * findViewById returns null for an id that is not in the current layout, so every id passed
	 * here must exist in device_detail_location_info.
	 */
	private void setText(String id, String text) {
		((TextView) findViewById(ResourceUtil.id(this, id))).setText(text);
	}
}
