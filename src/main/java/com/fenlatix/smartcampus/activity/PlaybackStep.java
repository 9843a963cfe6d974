package com.fenlatix.smartcampus.activity;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.fenlatix.smartcampus.common.VellezaConfig;

/**
 * One playback step, run on the UI thread: moves the device marker to the next path point, extends
 * the red track line and schedules the next step.
 */
class PlaybackStep implements Runnable {
	final TrackLoader outer;

	PlaybackStep(TrackLoader paramAnonymous2) {
		this.outer = paramAnonymous2;
	}

	@Override
	public void run() {
		if (this.outer.activity.isActive) {
			// Past the last point, hide the controls and slide the progress text down by its own
			// height over 500 ms.
			if (this.outer.activity.index > -1 + this.outer.activity.pathPoints
					.size()) {
				this.outer.activity.progressLayout.setVisibility(View.GONE);
				this.outer.activity.playbackControlLayout
						.setVisibility(View.GONE);
				int i = this.outer.activity.progressText.getHeight();
				TranslateAnimation localTranslateAnimation = new TranslateAnimation(
						0.0F, 0.0F, 0.0F, i);
				localTranslateAnimation.setDuration(500L);
				localTranslateAnimation.setFillAfter(true);
				localTranslateAnimation
						.setAnimationListener(new PlaybackEndListener(this,
								i));
				this.outer.activity.progressText
						.startAnimation(localTranslateAnimation);
			} else {
				// Percent done after this point, e.g. index 4 of 10 points gives 100 * 5 / 10 =
				// 50.
				int i = 100 * (1 + this.outer.activity.index)
						/ this.outer.activity.pathPoints.size();
				this.outer.activity.loadingBar.setProgress(i);
				this.outer.activity.speedText
						.setText(this.outer.activity.getString(2131362424)
								+ i + "%");
				this.outer.activity.currentLatLng = this.outer.activity.pathPoints
						.get(this.outer.activity.index);
				// Index advances before drawing, so a resume continues at the following point.
				this.outer.activity.index = (1 + this.outer.activity.index);
				if ((this.outer.activity.startMarker == null)
						&& (this.outer.activity.trackPoints != null)
						&& (this.outer.activity.trackPoints.size() > 0)) {
					LatLng localLatLng = this.outer.activity.trackPoints
							.get(0);
					this.outer.activity.startMarker = this.outer.activity
							.addStartMarker(localLatLng);
				}
				if (this.outer.activity.deviceMarker == null) {
					MarkerOptions localMarkerOptions = new MarkerOptions()
							.position(this.outer.activity.currentLatLng)
							.title(VellezaConfig.CurDevice.getDeviecName())
							.icons(this.outer.activity.markerIcons).period(24)
							.draggable(true).period(24).anchor(0.5F, 0.5F);
					this.outer.activity.deviceMarker = this.outer.activity.aMap
							.addMarker(localMarkerOptions);
				} else {
					this.outer.activity.deviceMarker
							.setPosition(this.outer.activity.currentLatLng);
				}
				// A point equal to the last track point is not appended again; the start marker is
				// added instead.
				if (this.outer.activity.trackPoints.size() > 1) {
					LatLng localLatLng = this.outer.activity.trackPoints
							.get(-1 + this.outer.activity.trackPoints.size());
					if (!this.outer.activity.currentLatLng.equals(localLatLng)) {
						this.outer.activity.trackPoints
								.add(this.outer.activity.currentLatLng);
					} else {
						this.outer.activity.addStartMarker(localLatLng);
					}
				} else {
					this.outer.activity.trackPoints
							.add(this.outer.activity.currentLatLng);
				}
				// The polyline is created once two points exist; later steps replace its points.
				if ((this.outer.activity.trackLine == null)
						&& (this.outer.activity.trackPoints.size() > 1)) {
					PolylineOptions localPolylineOptions = new PolylineOptions();
					localPolylineOptions.color(-65536).width(20.0F)
							.addAll(this.outer.activity.trackPoints);
					this.outer.activity.trackLine = this.outer.activity.aMap
							.addPolyline(localPolylineOptions);
				}
				if (this.outer.activity.trackPoints.size() > 2) {
					this.outer.activity.trackLine
							.setPoints(this.outer.activity.trackPoints);
				}
				CameraUpdate localCameraUpdate = CameraUpdateFactory
						.newLatLngZoom(this.outer.activity.currentLatLng,
								this.outer.activity.zoomLevel);
				this.outer.activity.aMap.animateCamera(localCameraUpdate);
				// Only one timer thread at a time; that thread clears this field before posting
				// the next step.
				if (this.outer.activity.workerThread == null) {
					this.outer.activity.workerThread = new Thread(
							new PlaybackStepDelay(this));
					this.outer.activity.workerThread.start();
				}
			}
		}
	}
}
