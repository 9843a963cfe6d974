/*
 * Shows the details of the device held as current in VellezaCoreConfig as text in a dialog that
 * closes when touched outside. onCreate loads the layout by resource name, binds every TextView by
 * name in initViews, and only then calls fillDeviceInfo. That order matters because the view
 * fields stay null until they are bound. When no current device is set, the labels keep whatever
 * text the layout gives them.
 */
package cc.velleza.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.util.ResourceUtil;

/**
 * This the device info dialog
 *
 */
public class DeviceInfoDialog extends Dialog {
	/**
	 * Bound by name in initViews and null before onCreate has run.
	 */
	private TextView deviceNameView, locationView, batteryView, gpsTimeView, lastOnlineView, latView, lngView, 
					speedView, outTimeView;
	/**
	 * Kept for the name-to-id lookups done through ResourceUtil.
	 */
	private Context context;
	public DeviceInfoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setCanceledOnTouchOutside(true);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context, "pop_view_device_info"));
		initViews();
		fillDeviceInfo();
	}
	/**
	 * Reads the current device once and copies each value into its label. Numeric values are
	 * turned into strings by concatenation before setText.
	 */
	private void fillDeviceInfo() {
		MobileDevicAndLocation device = VellezaCoreConfig.getCurDevice();
		if(device != null) {
			deviceNameView.setText(device.getDeviecName());
			// A value of 1 shows "GPS". Any other value, 0 included, shows "LBS".
			if(device.getLty() == 1) {
				locationView.setText("GPS");
			} else {
				locationView.setText("LBS");
			}
			// The percent sign is appended, so a value of 85 shows as "85%".
			batteryView.setText(device.getElectricity() + "%");
			gpsTimeView.setText(device.getGpsTime());
			lastOnlineView.setText(device.getLastAcitivtyTime());
			latView.setText("" + device.getOffsetLat());
			lngView.setText("" + device.getOffsetLng());
			speedView.setText("" + device.getSpeed());
			outTimeView.setText(device.getOutTime());
		}
	}
	private void initViews() {
		deviceNameView = (TextView) findViewById(ResourceUtil.getViewId(context, "tv_device_name"));
		batteryView = (TextView) findViewById(ResourceUtil.getViewId(context, "tv_devive_battery"));
		gpsTimeView = (TextView) findViewById(ResourceUtil.getViewId(context, "tv_devive_gps_time"));
		lastOnlineView = (TextView) findViewById(ResourceUtil.getViewId(context, "tv_device_last_online_time"));
		latView = (TextView) findViewById(ResourceUtil.getViewId(context, "tv_devive_lat"));
		lngView = (TextView) findViewById(ResourceUtil.getViewId(context, "tv_devive_lng"));
		speedView = (TextView) findViewById(ResourceUtil.getViewId(context, "tv_devive_speed"));
		outTimeView = (TextView) findViewById(ResourceUtil.getViewId(context, "tv_devive_out_time"));
		locationView = (TextView) findViewById(ResourceUtil.getViewId(context, "tv_device_location"));
	}
}
