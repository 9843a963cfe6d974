/*
 * Advances track playback by one point per run on the UI thread. Each run moves the device marker
 * to pathPoints[index], appends that point to trackPoints, redraws the red line and centres the
 * camera. It then starts a PlaybackStepDelay thread whose callback runs this again, until index
 * passes the last point or isActive is cleared.
 */
package com.fenlatix.smartcampus.activity;

import android.graphics.Color;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.VellezaConfig;

class PlaybackStep implements Runnable {
	final TrackLoader loader;

	PlaybackStep(TrackLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		if (this.loader.activity.isActive) {
			// Playback is finished once index exceeds size - 1. The controls hide, and the
			// progress text slides down by its own height over 500 ms.
			if (this.loader.activity.index > -1 + this.loader.activity.pathPoints
					.size()) {
				this.loader.activity.progressLayout.setVisibility(View.GONE);
				this.loader.activity.playbackControlLayout
						.setVisibility(View.GONE);
				int height = this.loader.activity.progressText.getHeight();
				TranslateAnimation animation = new TranslateAnimation(
						0.0F, 0.0F, 0.0F, height);
				animation.setDuration(500L);
				animation.setFillAfter(true);
				animation
						.setAnimationListener(new PlaybackEndListener(this,
								height));
				this.loader.activity.progressText
						.startAnimation(animation);
			} else {
				// Percent counts the point about to be shown: index 4 of 10 points gives 100 * 5 /
				// 10 = 50.
				int percent = 100 * (1 + this.loader.activity.index)
						/ this.loader.activity.pathPoints.size();
				this.loader.activity.loadingBar.setProgress(percent);
				this.loader.activity.speedText
						.setText(this.loader.activity.getString(R.string.playback_progress)
								+ percent + "%");
				this.loader.activity.currentLatLng = this.loader.activity.pathPoints
						.get(this.loader.activity.index);
				this.loader.activity.index = (1 + this.loader.activity.index);
				// The start marker is placed once, from the first track point. On the very first
				// step trackPoints is still empty, so it waits until the next one.
				if ((this.loader.activity.startMarker == null)
						&& (this.loader.activity.trackPoints != null)
						&& (this.loader.activity.trackPoints.size() > 0)) {
					LatLng firstLatLng = this.loader.activity.trackPoints
							.get(0);
					this.loader.activity.startMarker = this.loader.activity
							.addStartMarker(firstLatLng);
				}
				if (this.loader.activity.deviceMarker == null) {
					MarkerOptions markerOptions = new MarkerOptions()
							.position(this.loader.activity.currentLatLng)
							.title(VellezaConfig.CurDevice.getDeviecName())
							.icons(this.loader.activity.markerIcons).period(24)
							.draggable(true).period(24).anchor(0.5F, 0.5F);
					this.loader.activity.deviceMarker = this.loader.activity.aMap
							.addMarker(markerOptions);
				} else {
					this.loader.activity.deviceMarker
							.setPosition(this.loader.activity.currentLatLng);
				}
				if (this.loader.activity.trackPoints.size() > 1) {
					LatLng lastLatLng = this.loader.activity.trackPoints
							.get(-1 + this.loader.activity.trackPoints.size());
					// A point equal to the last one is not appended; a start marker is added there
					// instead.
					if (!this.loader.activity.currentLatLng.equals(lastLatLng)) {
						this.loader.activity.trackPoints
								.add(this.loader.activity.currentLatLng);
					} else {
						this.loader.activity.addStartMarker(lastLatLng);
					}
				} else {
					this.loader.activity.trackPoints
							.add(this.loader.activity.currentLatLng);
				}
				// The line is created once two points exist. From three points on, setPoints
				// replaces its points with the whole list on every step.
				if ((this.loader.activity.trackLine == null)
						&& (this.loader.activity.trackPoints.size() > 1)) {
					PolylineOptions polylineOptions = new PolylineOptions();
					polylineOptions.color(Color.RED).width(20.0F)
							.addAll(this.loader.activity.trackPoints);
					this.loader.activity.trackLine = this.loader.activity.aMap
							.addPolyline(polylineOptions);
				}
				if (this.loader.activity.trackPoints.size() > 2) {
					this.loader.activity.trackLine
							.setPoints(this.loader.activity.trackPoints);
				}
				CameraUpdate cameraUpdate = CameraUpdateFactory
						.newLatLngZoom(this.loader.activity.currentLatLng,
								this.loader.activity.zoomLevel);
				this.loader.activity.aMap.animateCamera(cameraUpdate);
				// At most one delay thread is pending. PlaybackStepDelay clears workerThread
				// before posting the next step, so resuming while a delay is pending starts no
				// second timer.
				if (this.loader.activity.workerThread == null) {
					this.loader.activity.workerThread = new Thread(
							new PlaybackStepDelay(this));
					this.loader.activity.workerThread.start();
				}
			}
		}
	}
}
