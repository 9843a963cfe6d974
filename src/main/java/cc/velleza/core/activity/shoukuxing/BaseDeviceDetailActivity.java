/*
 * Shows the stored details of one device: onCreate loads the layout, binds the text views, starts
 * a background thread running deviceInfoLoader and then sets up the common views. The device
 * field, handler and loader are package-visible objects built around this activity, and
 * updateViews copies device into the bound views.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.LastLocation;
import cc.velleza.core.util.FormatUtil;
import cc.velleza.core.util.ResourceUtil;

public class BaseDeviceDetailActivity extends BaseActivity {

	private TextView titleView;
	private TextView serialNumberView;
	private TextView deviceNameView;
	private TextView alarmStateView;
	private TextView outTimeView;
	private TextView electricityView;
	private TextView signalView;

	/**
	 * Stays null until assigned elsewhere; updateViews does nothing while it is null.
	 */
	Device device;
	Handler handler = new DeviceDetailHandler(this);
	Runnable deviceInfoLoader = new DeviceDetailFetcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this,"device_info_base")); 
		bindViews();
		// Views are bound before the loader thread starts, so they are already set when the loader
		// runs.
		Thread workThread = new Thread(deviceInfoLoader);
		workThread.start();
		initCommonViews();
	}
	
	public void showToast(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.show();
	}
	
	final void updateViews() {
		if (device != null) {
			serialNumberView.setText(device.getSerialNumber());
			deviceNameView.setText(device.getDeviceName());
			titleView.setText(ResourceUtil.string(appRes, "base_info"));
			outTimeView.setText(FormatUtil.format(device.getOutDate()));
			LastLocation location = device.getLastLocation();
			// Without a last location, the alarm, electricity and signal views keep their previous
			// text.
			if (location != null){
				// Concatenating with an empty string turns each value into its text form, e.g. 85
				// becomes "85".
				alarmStateView.setText(location.getAlarmType() + "");
				electricityView.setText(location.getElectricity() + "");
				signalView.setText(location.getSignal() + "");
			}
		}
	}

	private void bindViews() {
		serialNumberView = (TextView) findViewById(ResourceUtil.id(appRes, "tv_serialnumber"));
		deviceNameView = (TextView) findViewById(ResourceUtil.id(appRes, "tv_device_name"));
		alarmStateView = (TextView) findViewById(ResourceUtil.id(appRes, "tv_alarm_state"));
		electricityView = (TextView) findViewById(ResourceUtil.id(appRes, "tv_electricity"));
		titleView = (TextView) findViewById(ResourceUtil.id(appRes, "title_name"));
		signalView = (TextView) findViewById(ResourceUtil.id(appRes, "tv_signal"));
		outTimeView = (TextView) findViewById(ResourceUtil.id(appRes, "tv_out_time"));
	}
}
