/*
 * Dialog that shows the details of the shared current device, VellezaConfig.CurDevice. The
 * constructor makes a touch outside close it. onCreate sets the layout, then writes each device
 * field into its TextView through setText.
 */
package com.fenlatix.smartcampus.gaode;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.activity.GaodeMapActivity;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.MobileDevicAndLocation;

/**
 * 地图上显示当前设备信息的对话框
 */
public class PopDeviceInfoDialog extends Dialog {

	public PopDeviceInfoDialog(GaodeMapActivity context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_view_device_info);
		// Read once in onCreate, so a later change to CurDevice does not refresh a dialog that is
		// already showing. With no device, the layout keeps its default texts.
		MobileDevicAndLocation device = VellezaConfig.CurDevice;
		if (device != null) {
			setText(R.id.tv_device_name, device.getDeviecName());
			setText(R.id.tv_device_location, device.getLty() == 1 ? "GPS" : "LBS");
			// Battery is shown as the raw int followed by a percent sign, so 85 gives 85%.
			setText(R.id.tv_devive_battery, device.getElectricity() + "%");
			setText(R.id.tv_devive_gps_time, device.getGpsTime());
			setText(R.id.tv_device_last_online_time, device.getLastAcitivtyTime());
			// Joining with an empty string turns a null Double into the text null rather than
			// throwing.
			setText(R.id.tv_devive_lat, "" + device.getOffsetLat());
			setText(R.id.tv_devive_lng, "" + device.getOffsetLng());
			setText(R.id.tv_devive_speed, "" + device.getSpeed());
			setText(R.id.tv_devive_out_time, device.getOutTime());
		}
	}

	/**
	 * Each id must exist in pop_view_device_info. A missing view leaves findViewById null, and the
	 * setText call then throws.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
