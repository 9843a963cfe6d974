/*
 * Shows one device's details for the cached user. onCreate sends request code 41 with that user's
 * serial number, and the handler installed in loadData receives the reply. A reply with what 657
 * carries a Device that showDevice writes into the views made in findViews; any other reply is
 * shown as a failed load. The requester is assigned only in findViews, so findViews must have run
 * before onCreate reaches the request.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.common.MyApplication;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.LastLocation;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.request.DeviceBusiness;

import java.util.HashMap;
import java.util.Map;

public class BaseDeviceDetailActivity extends TemplateActivity {
	private TextView nameView;
	private TextView alarmView;
	private TextView batteryView;
	private TextView serialView;
	private TextView locationView;
	private TextView signalView;
	private TextView dateView;
	private LayoutInflater inflater;

	private LinearLayout contentView;
	private DeviceBusiness requester;

	/**
	 * Last device delivered to the handler; stays null until a 657 reply arrives.
	 */
	Device device;

	/**
	 * 从缓存中获取一个联系人
	 */
	public R_Users getCurrentUser() {
		// This only reads the "user" entry from the application cache.
		return (R_Users) MyApplication.chache.get("user");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needs a "user" entry in the application cache, because getSerialnumber is called on it
		// without a null check.
		R_Users contact = getCurrentUser();
		String serialnumber = contact.getSerialnumber();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("SerialNumber", serialnumber);
		// The answer comes back through the handler set in loadData, not as a return value.
		requester.request(41, params, true);

		// The loading indicator stays up until the handler calls hideLoading, which it does on
		// both the success and the failure branch.
		showLoading(null);
	}

	@Override
	protected void findViews() {
		super.findViews();

		requester = DeviceBusiness.getInstance(this);
		inflater = LayoutInflater.from(this);
		// 正文
		contentView = (LinearLayout) inflater.inflate(
				R.layout.baseinfo_page_view, null);
		bodyContent.addView(contentView);

		// 正文控件
		serialView = (TextView) contentView.findViewById(R.id.serial);
		nameView = (TextView) contentView.findViewById(R.id.name);
		alarmView = (TextView) contentView.findViewById(R.id.alarm);
		batteryView = (TextView) contentView.findViewById(R.id.battery);
		locationView = (TextView) contentView.findViewById(R.id.location);
		signalView = (TextView) contentView.findViewById(R.id.signal);
		dateView = (TextView) contentView.findViewById(R.id.date);

		// 设置标题
		titleView.setText("设备信息");
	}

	@Override
	protected void loadData() {
		requester.setHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 657:
					hideLoading();
					showLoadResult(true, null);

					device = (Device) msg.obj;

					showDevice(device);
					break;
				default:
					hideLoading();
					showLoadResult(false, null);
					break;
				}
			}
		});
	}

	/**
	 * Serial, name and the out date (yyyy-MM-dd) always come from the device. Alarm, battery,
	 * signal and location mode are set only when a last location exists; otherwise those views
	 * keep their previous text. A null device leaves every view unchanged.
	 */
	private void showDevice(Device device) {
		if (device != null) {
			serialView.setText(device.getSerialNumber());
			nameView.setText(device.getDeviceName());
			dateView.setText(DateUtil.format("yyyy-MM-dd",
					device.getOutDatetime()));

			LastLocation lastLocation = device.getLastLocation();
			// Battery is capped at 100 before formatting, so 120 shows "100%" and 85 shows "85%".
			// Signal is printed unchanged with a percent sign.
			if (lastLocation != null) {
				// 设备警报
				alarmView.setText(String.valueOf(lastLocation.getAlarmType()));
				// 电量
				batteryView.setText(String.format(
						"%s%%",
						(lastLocation.getElectricity() > 100) ? 100
								: lastLocation.getElectricity()));
				// 信号状态
				signalView.setText(String.format("%s%%",
						lastLocation.getSignal()));
			}

			// 定位模式
			if (lastLocation != null) {
				// A location type of 1 is shown as BDS; every other value, including 0, is shown
				// as LBS.
				if (lastLocation.getLocationType() == 1) {
					locationView.setText("BDS定位");
				} else {
					locationView.setText("LBS定位");
				}
			}
		}
	}

}
