/*
 * Shows four device switches and writes them back to the server. onCreate fetches the device
 * through GetDeviceDetial and sets each toggle from the SHX913Device_Config strings. Only after
 * that does it attach this activity as the change listener, so loading the current state does not
 * trigger a save. Each change sends all four current states with SetSHX913DOpt1. If the save
 * fails, the changed toggle is flipped back while its listener is detached.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.fenlatix.smartcampus.entity.Device;

import cc.velleza.core.entity.SHX913Device_Config;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 开关状态:显示设备的震动报警、点火提醒、开门提醒和GIS开关,改动一项即保存全部开关
 */
public class ActivitySafeSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * All four toggles are read together on every change, so each save sends the whole set and not
	 * just the switch that moved.
	 */
	private ToggleButton vibrateButton;
	private ToggleButton pulseOnButton;
	private ToggleButton doorOpenButton;
	private ToggleButton gisButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "activity_safe_setting"));
		initCommonViews();
		vibrateButton = (ToggleButton) findViewById(ResourceUtil.id(this, "tgl_btn_vibrate"));
		pulseOnButton = (ToggleButton) findViewById(ResourceUtil.id(this, "tgl_btn_pulse_on"));
		doorOpenButton = (ToggleButton) findViewById(ResourceUtil.id(this, "tgl_btn_door_open"));
		gisButton = (ToggleButton) findViewById(ResourceUtil.id(this, "tgl_btn_gis"));
		// 先显示设备现在的开关状态,之后的改动才保存
		new AsyncTask<Void, Void, Device>() {
			@Override
			protected Device doInBackground(Void... voids) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("SerialNumber", getSerialNumber());
				return ApiClient.call("GetDeviceDetial", params, Device.class);
			}

			@Override
			protected void onPostExecute(Device device) {
				// If the device or its config is missing, the toggles keep their layout defaults,
				// but the listeners below are still attached.
				SHX913Device_Config config = device == null ? null : device.getSHX913Device_Config();
				if (config != null) {
					// parseBoolean returns true only for "true", ignoring case. A null or any
					// other text leaves the toggle off.
					vibrateButton.setChecked(Boolean.parseBoolean(config.Vibrate));
					pulseOnButton.setChecked(Boolean.parseBoolean(config.PulseOn));
					doorOpenButton.setChecked(Boolean.parseBoolean(config.DoorOpen));
					gisButton.setChecked(Boolean.parseBoolean(config.Gis));
				}
				// The listeners are attached after the setChecked calls, so the initial state is
				// not taken as a user change that would send a save.
				vibrateButton.setOnCheckedChangeListener(ActivitySafeSetting.this);
				pulseOnButton.setOnCheckedChangeListener(ActivitySafeSetting.this);
				doorOpenButton.setOnCheckedChangeListener(ActivitySafeSetting.this);
				gisButton.setOnCheckedChangeListener(ActivitySafeSetting.this);
			}
		}.execute();
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
		// The map is built on the UI thread before the task starts, so it records the toggle
		// states at the moment of this change.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("Serialnumber", getSerialNumber());
		params.put("Vibrate", String.valueOf(vibrateButton.isChecked()));
		params.put("PulseOn", String.valueOf(pulseOnButton.isChecked()));
		params.put("DoorOpen", String.valueOf(doorOpenButton.isChecked()));
		params.put("Gis", String.valueOf(gisButton.isChecked()));
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				// A null reply is treated as failure, and any non-null string counts as success.
				return ApiClient.call("SetSHX913DOpt1", params, String.class);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					showToast(getLocalizedText(ResourceUtil.string(context, "opt_success")));
				} else {
					// 保存失败时开关回到原来的状态
					button.setOnCheckedChangeListener(null);
					// Because the listener is detached first, this revert does not call
					// onCheckedChanged again and send a second save.
					button.setChecked(!isChecked);
					button.setOnCheckedChangeListener(ActivitySafeSetting.this);
					showToast(getLocalizedText(ResourceUtil.string(context, "opt_false")));
				}
			}
		}.execute();
	}
}
