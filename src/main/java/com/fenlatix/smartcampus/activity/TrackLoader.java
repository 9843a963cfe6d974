/*
 * Fetches a device's trace for a time range, turns it into activity.pathPoints and hands playback
 * to the UI thread. When there is no serial number or no trace, it posts a notice instead.
 */
package com.fenlatix.smartcampus.activity;

import com.amap.api.maps.model.LatLng;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.NetHelper;

class TrackLoader implements Runnable {
	final GaodeMapActivity activity;

	TrackLoader(GaodeMapActivity activity, final String startTime, final String endTime) {
		this.activity = activity;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	private final String startTime;
	private final String endTime;

	@Override
	public void run() {
		try {
			NetHelper netHelper = NetHelper.getInstance();
			final String serialnumber = VellezaConfig.CurDevice.getSerialnumber();
			if ((serialnumber != null) && (!"".equals(serialnumber))) {
				String trace = netHelper.getDeviceTraceData(serialnumber,
						this.startTime, this.endTime, this.activity);
				if ((trace != null) && (!trace.equals(""))) {
					// State is reset before the step is built: old points are dropped, index goes
					// back to 0, and isActive is set so the first step plays.
					this.activity.pathPoints.clear();
					this.activity.index = 0;
					this.activity.isActive = true;
					String[] records = trace.split(";");
					for (int i = 0; i < records.length; i++) {
						// Each ';' record holds comma fields, with latitude third and longitude
						// fourth. A short or non-numeric record throws, and the catch logs it.
						String[] gps = records[i].split(",");
						double lat = Double.parseDouble(gps[2]);
						double lng = Double.parseDouble(gps[3]);
						LatLng point = new LatLng(lat, lng);
						this.activity.pathPoints.add(point);
					}
					this.activity.clearMap();
					this.activity.playbackStep = new PlaybackStep(this);
					this.activity.runOnUiThread(new PlaybackStarter(this));
					return;
				}
				this.activity.runOnUiThread(new NoTrackNotice(this));
				return;
			}
			this.activity.runOnUiThread(new NoDeviceNotice(this));
			return;
		} catch (Exception e) {
			this.activity.logger.d("StartTrace()", e);
			return;
		} finally {
			// finally posts TrackDialogCloser on every exit, including the early returns and
			// exceptions.
			this.activity.runOnUiThread(new TrackDialogCloser(this));
		}
	}
}
