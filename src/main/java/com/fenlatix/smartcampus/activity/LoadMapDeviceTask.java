/*
 * Loads, off the UI thread, the device detail for a target user and the first entry of the GPS
 * device list, then draws a radius circle from that detail on the map. doInBackground writes
 * activity.device and the static VellezaConfig.CurDevice. onPostExecute gets activity.device as
 * its result and reads it again for the radius. In map mode 3, finding a device also starts track
 * playback from this thread.
 */
package com.fenlatix.smartcampus.activity;

import android.os.AsyncTask;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.entity.Device;
import cc.velleza.core.entity.DeviceSearchOpt;
import com.fenlatix.smartcampus.entity.MobileDevicAndLocation;
import com.fenlatix.smartcampus.entity.R_Users;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoadMapDeviceTask extends
		AsyncTask<Void, Object, Device> {
	GaodeMapActivity activity;

	LoadMapDeviceTask(GaodeMapActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected Device doInBackground(Void... params) {
		this.activity.logger.info("LoadDeviceDetailTask",
				"LoadDeviceDetailTask开始获取设备信息...");
		Map<Object, Object> requestMap = new HashMap<Object, Object>();
		R_Users target;
		// For role 2722 the target comes from the intent extra, otherwise from getCurrentUser.
		if (VellezaConfig.USER_ROLE.intValue() == VellezaConfig.ROLE_TEACHER) {
			target = (R_Users) this.activity.getIntent().getSerializableExtra(
					"target");
		} else {
			target = activity.getCurrentUser();
		}

		if (target != null) {

			requestMap.put("SerialNumber", target.getSerialnumber());
			// This runs only when there is a target. Without one, activity.device keeps the value
			// it already had, and that value is returned.
			this.activity.device = NetHelper.getInstance().postMap(
					"GetDeviceDetial", requestMap, Device.class,
					this.activity);
		}

		NetHelper instance = NetHelper.getInstance();// 单例模式
		DeviceSearchOpt deviceSearchOpt = new DeviceSearchOpt();
		// Without a target, the search carries no serial number, only the login name and paging.
		if (target != null) {
			deviceSearchOpt.setSerialnumber(target.getSerialnumber());
		}
		deviceSearchOpt.setLoginName(VellezaConfig.GPS_LoginName);
		deviceSearchOpt.setIncludLow(true);
		deviceSearchOpt.setPageIndex(1);
		deviceSearchOpt.setPageSize(10);
		MobileDevicAndLocation firstDevice = null;
		List<MobileDevicAndLocation> devices = instance.getDeviceList(
				deviceSearchOpt, activity).getRows();
		activity.logger.info("SSSSS", "我来了");
		if (devices != null && devices.size() > 0) {
			// 有设备
			firstDevice = devices.get(0);
			activity.logger.info("SSSSS", "列表为空");
		}
		// TrackLoader later reads CurDevice for its serial number, and PlaybackStep reads it for
		// the marker title.
		if (firstDevice != null) {// 自动播放轨迹
			VellezaConfig.CurDevice = firstDevice;
			activity.logger.info("SSSSS", VellezaConfig.CurDevice.toString());
			if (activity.mapMode == 3) {
				// Looper.prepare throws if the thread already has a looper, hence the check.
				// Looper.loop then blocks this thread until the looper quits, so the return waits.
				if (Looper.myLooper() == null) {
					Looper.prepare();// 给线程添加一个Looper
				}
				// 模拟点击轨迹回放
				activity.doPlayBack(activity.historyButton);
				Looper.loop();// 开始消息循环
			}
		}
		activity.logger.info("SSSSS", "執行完畢");

		return activity.device;
	}

	@Override
	protected void onPostExecute(Device result) {
		this.activity.logger.info("LoadDeviceDetailTask", "获取完毕！result: "
				+ result);
		if (result != null) {
			LatLng latLng = new LatLng(result.getGF_Offset_Lat(),
					result.getGF_Offset_Lng());
			// The circle is drawn only for a positive width. The 500 is used only when
			// activity.device is null at this point.
			if (result.getGF_Width() > 0) {
				int radius = 500;

				if (activity.device != null) {
					radius = activity.device.getGF_Width();
				}
				activity.drawRadiusCircle(latLng, radius);
			}

		}
		super.onPostExecute(result);
	}
}
