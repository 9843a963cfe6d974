/*
 * Drives GaodeMapActivity under Robolectric against the server that ServerCase provides, opening
 * it with different "model" extras and checking the device marker, the camera, the pop-ups, track
 * playback, the route and the fence screen. open builds the activity and waits until the account's
 * device is current. get reads private fields by reflection, so the map object's markers, lines
 * and camera can be checked. timers counts polling threads. Tests that change a server record
 * restore it in finally, and every test destroys its controller so polling does not run on into
 * the next test.
 */
package com.fenlatix.smartcampus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.gaode.Constants;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map of the child's watch: flash location, track, cluster location, route, fence button. */
public class MapTest extends ServerCase {

	/**
	 * Serial of the account's device; open returns only once the current device has this serial.
	 */
	static final String SERIAL = "860000000000011";

	/** The map as ChildGuardianActivity opens it, once the account's device is current. */
	static ActivityController<GaodeMapActivity> open(int model) throws Exception {
		// The "model" extra picks what the map does on open; these tests use 1, 2 and 3.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaodeMapActivity.class).putExtra("model", model);
		// setup() runs the whole create, start and resume sequence before the device has loaded.
		ActivityController<GaodeMapActivity> c = Robolectric.buildActivity(GaodeMapActivity.class, intent).setup();
		// The device arrives asynchronously, so returning earlier would let assertions race the
		// load.
		waitFor(() -> VellezaConfig.CurDevice != null && SERIAL.equals(VellezaConfig.CurDevice.getSerialnumber()));
		return c;
	}

	/** The phone reports the map as the screen in front. */
	static void onTop() {
		// Replaces the activity manager's task list with a single task whose top activity is the
		// map.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), GaodeMapActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
	}

	/** What the stand-in map holds (it draws nothing), read along a path of fields. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String... path) throws Exception {
		// Each name goes one level deeper: for example, get(map.aMap, "camera", "target") reads
		// aMap.camera and then that object's target.
		for (String name : path) {
			Class<?> c = o.getClass();
			// getDeclaredFields sees only the class's own fields, so the loop climbs superclasses
			// until one of them declares the name.
			while (Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
				c = c.getSuperclass();
			}
			Field f = c.getDeclaredField(name);
			// setAccessible lets the loop read private fields.
			f.setAccessible(true);
			o = f.get(o);
		}
		return (T) o;
	}

	static void tap(View v, float x, float y) {
		// Down and up share one timestamp, so the gesture is a tap of zero duration rather than a
		// long press.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the work the touch posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The polling timers' threads alive now. */
	static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its threads "Timer-" followed by a number, so the set holds
			// the threads of live Timer objects.
			if (t.getName().startsWith("Timer-")) {
				timers.add(t);
			}
		}
		return timers;
	}

	/**
	 * Clicks the fifth child of the history button's parent, which opens imagePopup, and returns
	 * the requested item from that pop-up.
	 */
	static View more(GaodeMapActivity map, int item) {
		((ViewGroup) map.findViewById(R.id.btn_map_history).getParent()).getChildAt(4).performClick();
		return map.imagePopup.getContentView().findViewById(item);
	}

	@Test
	public void flashLocationFollowsTheDeviceAndItsMarkerOpensTheDevicePopup() throws Exception {
		login("zhangxm", "123456");
		ActivityController<GaodeMapActivity> c = open(2);
		GaodeMapActivity map = c.get();
		JsonObject device = server.find("devices", "SerialNumber", SERIAL);
		// A deep copy, so the finally block can put the record back after the properties below
		// overwrite it.
		JsonObject before = device.deepCopy();
		try {
			device.addProperty("OffsetLat", 30.2812);
			device.addProperty("OffsetLng", 120.1633);
			device.addProperty("Address", "阳光公园");
			device.addProperty("GpsTime", "2026-12-16 09:05:00");
			device.addProperty("Speed", 12.5);
			// each tap on 闪位 polls at once, as the timer does every 15 s
			Set<Thread> polling = timers();
			map.findViewById(R.id.btn_map_replace).performClick();
			// The first tap has polled once the new latitude reaches the current device.
			waitFor(() -> VellezaConfig.CurDevice.getOffsetLat() == 30.2812);
			map.findViewById(R.id.btn_map_replace).performClick();
			// and one timer polls after the taps
			waitFor(() -> {
				Set<Thread> now = timers();
				now.removeAll(polling);
				return now.size() == 1;
			});
			LatLng now = new LatLng(30.2812, 120.1633);
			waitFor(() -> map.deviceMarker != null && now.equals(map.deviceMarker.getPosition()));
			assertEquals("张小明的手表", map.deviceMarker.getTitle());
			// The camera target is checked by reading the map object's fields, not by rendering.
			assertEquals(now, get(map.aMap, "camera", "target"));

			View mapView = map.findViewById(R.id.map2);
			// The camera is centred on the device, so tapping the centre of the view hits the
			// marker and opens its info window.
			tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
			assertEquals("阳光公园", ((TextView) mapView.findViewById(R.id.tv_address)).getText().toString());
			assertEquals("2026-12-16 09:05:00", ((TextView) mapView.findViewById(R.id.tv_updateTime)).getText().toString());
			mapView.findViewById(R.id.img_userPhoto).performClick();
			// The photo click shows a dialog, which is the latest one ShadowDialog has recorded.
			Dialog popup = ShadowDialog.getLatestDialog();
			// the polled device's fields
			assertEquals("30.2812", ((TextView) popup.findViewById(R.id.tv_devive_lat)).getText().toString());
			assertEquals("GPS", ((TextView) popup.findViewById(R.id.tv_device_location)).getText().toString());
			assertEquals("2023-08-01 09:00:00", ((TextView) popup.findViewById(R.id.tv_devive_out_time)).getText().toString());
			assertEquals("12.5", ((TextView) popup.findViewById(R.id.tv_devive_speed)).getText().toString());
		} finally {
			// Puts back each property of the snapshot so that later tests see the record as the
			// server first had it.
			before.entrySet().forEach(e -> device.add(e.getKey(), e.getValue()));
			c.pause().stop().destroy();
		}
	}

	/** The track pop-up of the history button, its start picked on the time wheel and confirmed. */
	static View pickStart(GaodeMapActivity map, int hour, int minute) {
		// The history button opens playbackPopup with the start and end fields already filled five
		// hours apart.
		map.findViewById(R.id.btn_map_history).performClick();
		View popup = map.playbackPopup.getContentView();
		// five hours up to the device's last fix
		assertEquals("2026-12-16 03:30:00", map.startTimeEdit.getText().toString());
		assertEquals("2026-12-16 08:30:00", map.endTimeEdit.getText().toString());
		popup.findViewById(R.id.tv_track_StartTime).performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		// The wheel dialog's NumberPickers share one parent; the picker found first gives access
		// to its siblings.
		ViewGroup wheels = (ViewGroup) find(wheel.getWindow().getDecorView(), NumberPicker.class).getParent();
		((NumberPicker) wheels.getChildAt(3)).setValue(hour);
		((NumberPicker) wheels.getChildAt(4)).setValue(minute);
		// Confirming the wheel posts its result, so the looper is idled before the text is read.
		wheel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The time is written unpadded: hour 7 and minute 45 give "7:45".
		assertEquals("2026-12-16 " + hour + ":" + minute, map.startTimeEdit.getText().toString());
		popup.findViewById(R.id.btn_track_confirm_start).performClick();
		return popup;
	}

	/**
	 * Depth-first, parent before children; returns the first view of the type, or null when the
	 * tree has none.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void trackPlaybackPlaysThePeriodPickedOnTheWheelWithPauseAndResume() throws Exception {
		login("zhangxm", "123456");
		onTop();
		ActivityController<GaodeMapActivity> c = open(1);
		GaodeMapActivity map = c.get();
		// With a start of 8:45 the query window holds no track, so the query ends in the no-data
		// toast.
		View popup = pickStart(map, 8, 45);
		popup.findViewById(R.id.btn_track_query).performClick();
		waitFor(() -> "该时间段内没有轨迹数据!".equals(ShadowToast.getTextOfLatestToast()));

		popup = pickStart(map, 7, 45);
		((SeekBar) map.findViewById(R.id.seekBar_playback)).setProgress(100);
		popup.findViewById(R.id.btn_track_query).performClick();
		waitFor(() -> map.playbackControlLayout.getVisibility() == View.VISIBLE);
		// The earlier start, 7:45, takes in four track points.
		assertEquals(4, map.pathPoints.size());

		// Waiting until the index is at least 2 shows that playback is moving before pause is
		// pressed.
		waitFor(() -> map.index >= 2);
		assertEquals("暂停/继续", map.playButton.getText().toString());
		map.playButton.performClick();
		int at = map.index;
		// Pausing ends the worker thread; once it is null and the looper is idle, the index must
		// not have moved.
		waitFor(() -> map.workerThread == null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(at, map.index);
		map.playButton.performClick();
		// Resuming plays to the end, which hides the playback controls.
		waitFor(() -> map.playbackControlLayout.getVisibility() == View.GONE);
		LatLng last = new LatLng(30.2741, 120.1551);
		assertEquals(last, map.deviceMarker.getPosition());
		// The drawn track line holds exactly the queried points.
		assertEquals(map.pathPoints, get(map.trackLine, "options", "points"));
		assertEquals("播放进度：100%", map.speedText.getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void clusterLocationTakesTheDeviceFromTheAccountsListAndOpensItsTrack() throws Exception {
		login("zhangxm", "123456");
		onTop();
		ActivityController<GaodeMapActivity> c = open(3);
		GaodeMapActivity map = c.get();
		// Model 3 opens the track pop-up on its own, already filled with the device's name.
		waitFor(() -> map.playbackPopup != null && map.playbackPopup.isShowing());
		TextView name = map.playbackPopup.getContentView().findViewById(R.id.tv_track_DevieNumber);
		assertEquals("张小明的手表", name.getText().toString());
		c.pause().stop().destroy();
	}

	@Test
	public void homeTileOfAType27WatchOpensTheMapOnItsDeviceWhichTheNextAccountDoesNotInherit() throws Exception {
		Activity home = login("lixh", "123456");
		home.findViewById(R.id.rl_1).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		ActivityController<GaodeMapActivity> c = Robolectric.buildActivity(GaodeMapActivity.class, intent).setup();
		// This account's device is made current through the home tile rather than through open.
		waitFor(() -> VellezaConfig.CurDevice != null && "860000000000012".equals(VellezaConfig.CurDevice.getSerialnumber()));
		assertEquals(0, c.get().mapMode);
		c.pause().stop().destroy();
		login("zhangxm", "123456");
		// Signing in as the next account clears the current device, so the earlier device is not
		// carried over.
		assertNull(VellezaConfig.CurDevice);
		open(2).pause().stop().destroy();
	}

	@Test
	public void routeGoesFromMyLocationToTheDevice() throws Exception {
		login("zhangxm", "123456");
		// With no known position, the route item can only show the toast.
		Constants.myLocation = null;
		ActivityController<GaodeMapActivity> c = open(1);
		GaodeMapActivity map = c.get();
		more(map, R.id.ll_power).performClick();
		assertEquals("无法获取您的位置", ShadowToast.getTextOfLatestToast());

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.13);
		here.setTime(System.currentTimeMillis());
		// Feeds a network fix through the location manager's shadow; idling delivers it before the
		// second tap.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		more(map, R.id.ll_power).performClick();
		// the route comes from the network, off the UI thread
		waitFor(() -> map.mapMode == 3);
		List<?> lines = get(map.aMap, "polylines");
		// Two lines are expected, and the second one runs from the fix to the device.
		assertEquals(2, lines.size());
		assertEquals(Arrays.asList(new LatLng(30.25, 120.13), new LatLng(30.2741, 120.1551)), get(lines.get(1), "options", "points"));
		// The camera is centred between the two ends: (30.25 + 30.2741) / 2 = 30.26205 and (120.13
		// + 120.1551) / 2 = 120.14255.
		assertEquals(new LatLng((30.25 + 30.2741) / 2, (120.13 + 120.1551) / 2), get(map.aMap, "camera", "target"));
		assertEquals(3, map.mapMode);
		// the route stays: no polling redraws the map over it
		assertNull(map.refreshTimer);
		c.pause().stop().destroy();
	}

	@Test
	public void fenceButtonOpensTheFencesAndTheMapComesBackAfter() throws Exception {
		login("zhangxm", "123456");
		ActivityController<GaodeMapActivity> c = open(2);
		GaodeMapActivity map = c.get();
		more(map, R.id.ll_fence).performClick();
		// The fence item starts the fence list screen.
		Intent fences = shadowOf(map).getNextStartedActivity();
		assertEquals(GaoDeElectronicFenceListActivity.class.getName(), fences.getComponent().getClassName());
		c.pause().stop();
		// Stopping the map removes its markers.
		assertTrue(((List<?>) get(map.aMap, "markers")).isEmpty());
		c.restart().resume();
		// Restarting and resuming draws the device marker again.
		waitFor(() -> map.deviceMarker != null);
		assertNotNull(map.deviceMarker.getPosition());
		c.pause().stop().destroy();
	}
}
