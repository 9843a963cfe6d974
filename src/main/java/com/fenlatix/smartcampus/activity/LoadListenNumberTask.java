/*
 * Fetches the device detail off the main thread and fills a ListenerNumberActivity's edit box with
 * the type-22 listen number. doInBackground posts "GetDeviceDetial" with the serial number of the
 * activity's cachedUser. onPostExecute dismisses the loading indicator and, for a non-null Device
 * whose SHX007 config holds a number, writes that number into the box. The activity field must be
 * set before execute.
 */
package com.fenlatix.smartcampus.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.entity.Device;

import java.util.HashMap;
import java.util.Map;

class LoadListenNumberTask extends AsyncTask<Void, Void, Device> {
	ListenerNumberActivity activity;

	@Override
	protected Device doInBackground(Void... params) {
		return this.requestDeviceDetail(params);
	}

	protected Device requestDeviceDetail(Void... params) {
		Map<String, String> map = new HashMap<>();
		map.put("SerialNumber", this.activity.cachedUser.getSerialnumber());
		return NetHelper.getInstance().postMap("GetDeviceDetial", map, Device.class, this.activity.baseActivity);
	}

	@Override
	protected void onPostExecute(Device device) {
		this.onDeviceLoaded(device);
	}

	protected void onDeviceLoaded(Device device) {
		this.activity.dismissLoading();
		// A null Device only clears the indicator; no error is shown.
		if (device != null) {
			this.activity.device007Config = device.getSHX007Device_Config();
			if (this.activity.device007Config != null && !TextUtils.isEmpty(this.activity.device007Config.getListenNum())) {
				this.activity.listenNumberEdit.setText(this.activity.device007Config.getListenNum());
			}
		}
	}
}
