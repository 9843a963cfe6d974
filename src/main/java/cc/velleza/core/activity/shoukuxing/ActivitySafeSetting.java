package cc.velleza.core.activity.shoukuxing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 开关状态:震动报警、点火提醒、开门提醒和GIS开关,改动一项即保存全部开关
 */
public class ActivitySafeSetting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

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
		vibrateButton.setOnCheckedChangeListener(this);
		pulseOnButton.setOnCheckedChangeListener(this);
		doorOpenButton.setOnCheckedChangeListener(this);
		gisButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("Serialnumber", getSerialNumber());
		params.put("Vibrate", String.valueOf(vibrateButton.isChecked()));
		params.put("PulseOn", String.valueOf(pulseOnButton.isChecked()));
		params.put("DoorOpen", String.valueOf(doorOpenButton.isChecked()));
		params.put("Gis", String.valueOf(gisButton.isChecked()));
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				return ApiClient.call("SetSHX913DOpt1", params, String.class);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					showToast(getLocalizedText(ResourceUtil.string(context, "opt_success")));
				} else {
					// 保存失败时开关回到原来的状态
					button.setOnCheckedChangeListener(null);
					button.setChecked(!isChecked);
					button.setOnCheckedChangeListener(ActivitySafeSetting.this);
					showToast(getLocalizedText(ResourceUtil.string(context, "opt_false")));
				}
			}
		}.execute();
	}
}
