/*
 * Shows one tracked device on an AMap map, polls its position every 15 seconds, and offers track
 * playback and a route from the user's own location to the device. onCreate sets up views, marker
 * frames and the map, and requests device detail. onResume then starts the polling timer, and each
 * tick redraws the device from the static CurDevice that loadDeviceDetail replaces. Pop-up menus
 * switch the map type, open the playback time query (run on a worker thread by TrackLoader) or
 * plan a route. Route search also runs on a worker thread and posts its outcome as codes 2001,
 * 2002 and 2004 to messageHandler, which draws on the UI thread. CurDevice and
 * Constants.myLocation are shared state read by most methods, so a null device or missing location
 * fix makes most actions show a toast and return.
 */
package com.fenlatix.smartcampus.activity;

import static com.fenlatix.smartcampus.common.VellezaConfig.CurDevice;
import static com.fenlatix.smartcampus.common.VellezaConfig.ROLE_TEACHER;
import static com.fenlatix.smartcampus.common.VellezaConfig.USER_ROLE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleza.core.api.ApiExecutor;
import cc.velleza.core.api.Callback;
import cc.velleza.core.config.Api;
import cc.velleza.core.view.date.JudgeDate;
import cc.velleza.core.view.date.ScreenInfo;
import cc.velleza.core.view.date.WheelMain1;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;
import com.amap.api.search.route.Route.FromAndTo;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.LoadValuesUtil;
import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.RunningTaskUtil;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.gaode.Constants;
import com.fenlatix.smartcampus.gaode.RouteOverlay;
import com.fenlatix.smartcampus.gaode.ToastUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GaodeMapActivity extends TemplateActivity
		implements AMapLocationListener, InfoWindowAdapter,
		OnMarkerClickListener, OnRouteSearchListener {
	protected LogUtil.AndroidLogger logger = LogUtil.getLogger(this);

	/**
	 * Zoom used by initDeviceMarker each time it centres the camera, so every redraw returns the
	 * map to this level.
	 */
	float zoomLevel = 14;
	/**
	 * Set only by startTimer and cleared to null by stopTimer and clearMap, so null means no
	 * polling is active.
	 */
	public Timer refreshTimer;
	/**
	 * 1 makes each poll move the camera to the device, 2 polls without moving it, and 3 (set by
	 * messageHandler code 2001) makes startTimer do nothing; the start value comes from the
	 * "model" intent extra.
	 */
	public int mapMode = 1;

	AMap aMap;
	protected long updateInterval = 0;
	int index = 0;
	boolean isActive;
	ProgressDialog progressDialog;
	LatLng currentLatLng;
	LinearLayout mapControlLayout;


	protected String startTimeText;
	protected String endTimeText;

	ImageButton zoomInButton, zoomOutButton;
	/**
	 * 轨迹播放控制
	 */
	LinearLayout playbackControlLayout;

	SeekBar playbackSeekBar;

	Button playButton, pauseButton, stopButton;
	TextView progressText;

	ProgressBar loadingBar;
	LinearLayout progressLayout;

	TextView speedText;

	Runnable playbackStep;
	Thread workerThread;
	private GeocodeSearch geocodeSearch;
	PopupWindow playbackPopup;
	PopupWindow imagePopup;

	TextView addressText;

	/**
	 * 定位
	 */
	private ImageButton locateButton;

	/**
	 * 轨迹搜索
	 */
	EditText startTimeEdit, endTimeEdit;
	private Button confirmButton, endConfirmButton;
	private Button queryButton;
	Polyline trackLine = null;
	List<Route> routeList;
	Route route;
	/**
	 * Emptied by clearMap together with the map overlays.
	 */
	protected List<LatLng> trackPoints = new ArrayList<LatLng>();

	private RouteSearch routeSearch;
	RouteOverlay routeOverlay;

	/**
	 * 选择日期和时间
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	protected WheelMain1 wheelPicker;
	private Button realtimeButton, replaceButton;
	Button historyButton;
	private ImageView mapTypeImageView;
	private LayoutInflater layoutInflater;
	Marker startMarker;

	private ImageView backImageView;

	private LocationManagerProxy locationManager = null;

	protected List<LatLng> pathPoints = new ArrayList<LatLng>();
	/**
	 * While this is 0, each mode-1 poll draws a 2000 m circle around the device; map clicks and
	 * camera moves set it back to 0.
	 */
	int counter = 0;
	/**
	 * Polling ticks check this on the timer thread and skip their work while the activity is
	 * paused.
	 */
	boolean isRunning = true;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private TimerTask refreshTask;
	Activity activity = this;
	/**
	 * Four animation frames added in onCreate and passed to every device marker; onLowMemory
	 * recycles them and empties the list, so markers drawn afterwards get an empty frame list.
	 */
	ArrayList<BitmapDescriptor> markerIcons = new ArrayList<BitmapDescriptor>();
	Device device;
	R_Users targetUser;
	Marker deviceMarker;
	private ApiExecutor requestHelper = ApiExecutor.create(context);

	/**
	 * The wake lock taken in onResume is released here to keep acquire and release paired.
	 * clearMap also cancels the polling timer, and location updates stop until the next resume.
	 */
	@Override
	protected void onPause() {
		wakeLock.release();
		isRunning = false;
		clearMap();
		disableMyLocation();
		super.onPause();
	}

	/**
	 * Safe to repeat after onPause has already cancelled the timer, since stopTimer skips fields
	 * that are already null.
	 */
	@Override
	protected void onStop() {
		stopTimer();
		super.onStop();
	}

	/**
	 * Mirror of onPause: takes the wake lock, re-enables ticks and starts a fresh timer, then
	 * resumes location updates.
	 */
	@Override
	protected void onResume() {
		wakeLock.acquire();
		isRunning = true;
		startTimer();
		super.onResume();
		enableMyLocation();
	}

	@Override
	public void btn_return(View v) {
		finishIfDuplicate();
	}

	/**
	 * Builds a new options pop-up on every call. Its map-type icon is chosen from the current map
	 * type, so it always matches the icon that popupClickListener sets when toggling.
	 */
	public PopupWindow createImagePopup(Context context) {
		PopupWindow popupWindow = new PopupWindow(context);
		View view = LayoutInflater.from(this).inflate(R.layout.map_extend_view,
				null);
		popupWindow.setContentView(view);
		popupWindow.setAnimationStyle(R.style.Animation);
		LinearLayout mapLayerLayout = (LinearLayout) view
				.findViewById(R.id.ll_map_layer);
		LinearLayout trackLayout = (LinearLayout) view
				.findViewById(R.id.ll_track);
		LinearLayout powerLayout = (LinearLayout) view
				.findViewById(R.id.ll_power);
		LinearLayout satelliteLayout = (LinearLayout) view
				.findViewById(R.id.ll_satellite);
		LinearLayout fenceLayout = (LinearLayout) view
				.findViewById(R.id.ll_fence);
		fenceLayout.setOnClickListener(popupClickListener);
		mapTypeImageView = (ImageView) view.findViewById(R.id.img_map_type);
		if (aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
			mapTypeImageView.setImageResource(R.drawable.map_ic_nav);
		} else {
			mapTypeImageView.setImageResource(R.drawable.map_ic_sat);
		}
		trackLayout.setOnClickListener(popupClickListener);
		powerLayout.setOnClickListener(popupClickListener);
		mapLayerLayout.setOnClickListener(popupClickListener);
		satelliteLayout.setOnClickListener(popupClickListener);
		fenceLayout.setOnClickListener(popupClickListener);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		// initDefaultDate sets startTimeText and endTimeText before it touches the edit fields, so
		// the default query window is refreshed even if the playback pop-up has never been built
		// and those fields are still null.
		initDefaultDate();

		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is what lets an outside touch or back press dismiss the pop-up on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	/**
	 * The playback pop-up is rebuilt on every call and rebinds startTimeEdit and endTimeEdit to
	 * its new views. Only the confirm buttons copy the edit text into startTimeText and
	 * endTimeText, which is what the query button sends, so a picked but unconfirmed time is not
	 * used.
	 */
	public PopupWindow createPlaybackPopup(Context context) {
		PopupWindow popupWindow = new PopupWindow(context);
		View view = LayoutInflater.from(this).inflate(
				R.layout.track_playback_view, null);
		popupWindow.setContentView(view);
		popupWindow.setAnimationStyle(R.style.Animation);
		TextView deviceText = (TextView) view
				.findViewById(R.id.tv_track_DevieNumber);
		// Falls back to a fixed string when no device is loaded.
		if (CurDevice != null) {
			deviceText.setText(CurDevice.getDeviecName());
		} else {
			deviceText.setText(getResources().getString(R.string.textview_text_devicestates_4));
		}
		startTimeEdit = (EditText) view
				.findViewById(R.id.tv_track_StartTime);
		endTimeEdit = (EditText) view.findViewById(R.id.tv_track_EndTime);
		TimeSelectListener timeSelectListener = new TimeSelectListener();
		startTimeEdit.setOnClickListener(timeSelectListener);
		endTimeEdit.setOnClickListener(timeSelectListener);
		// TYPE_NULL keeps the soft keyboard away, so times can only be set through the wheel
		// picker opened by the click listener.
		startTimeEdit.setInputType(InputType.TYPE_NULL);
		endTimeEdit.setInputType(InputType.TYPE_NULL);

		confirmButton = (Button) view
				.findViewById(R.id.btn_track_confirm_start);
		confirmButton.setOnClickListener(timeSelectListener);
		endConfirmButton = (Button) view
				.findViewById(R.id.btn_track_confirm_end);
		endConfirmButton.setOnClickListener(timeSelectListener);
		queryButton = (Button) view
				.findViewById(R.id.btn_track_query);
		queryButton.setOnClickListener(queryClickListener);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Fills both edits with the five hours up to the device's last GPS time.
		initDefaultDate(); // 显示时间的文本框
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	/**
	 * Sends the confirmed time strings, not the current edit text. Clearing pendingRoute stops a
	 * later location fix from starting a route search.
	 */
	private OnClickListener queryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			runWithProgress(startTimeText, endTimeText);
			pendingRoute = false;
		}
	};


	/**
	 * The pop-up is dismissed before any action. ll_map_layer does nothing, the track entry opens
	 * playback anchored on historyButton, ll_power plans a route, ll_fence opens the fence list,
	 * and any other view (the satellite row) toggles the map type.
	 */
	private OnClickListener popupClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			imagePopup.dismiss();
			if (v.getId() == R.id.ll_map_layer) {

			} else if (v.getId() == R.id.ll_track) {

				doPlayBack(historyButton);
			} else if (v.getId() == R.id.ll_power) {
				planRoute();
			} else if (v.getId() == R.id.ll_fence) {

				Intent intent = new Intent(getApplicationContext(),
						GaoDeElectronicFenceListActivity.class);
				startActivity(intent);
			} else {
				v.setBackgroundColor(getResources().getColor(
						R.color.topback_common));
				// After the toggle, the icon shows the type that is now active: map_ic_nav for
				// satellite, map_ic_sat for normal.
				if (aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
					mapTypeImageView.setImageResource(R.drawable.map_ic_sat);
					aMap.setMapType(AMap.MAP_TYPE_NORMAL);
				} else {
					mapTypeImageView.setImageResource(R.drawable.map_ic_nav);
					aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
				}
			}
		}
	};

	/**
	 * When true, the next location fix clears it and calls planRoute once.
	 */
	protected boolean pendingRoute = false;


	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Casts whatever TemplateActivity stored under "user"; in onCreate a value of another type
	 * ends in a ClassCastException that the surrounding catch logs.
	 */
	public R_Users getCurrentUser() {
		return (R_Users) getData("user");
	}

	/**
	 * Needs a device. clearMap also cancels the polling timer, so the map stays empty and still
	 * while the time query is open.
	 */
	public void doPlayBack(View v) {

		if (CurDevice == null) {
			Toast.makeText(this.getApplicationContext(), R.string.text_no_device, Toast.LENGTH_LONG).show();
			return;
		}
		clearMap();

		// The pop-up is only shown when RunningTaskUtil reports this instance as the foreground
		// activity; otherwise only a warning is logged.
		if (this == RunningTaskUtil.getCurrentActivity()) {
			playbackPopup = createPlaybackPopup(this.getApplicationContext());
			// Anchored 20 px from the right and 130 px from the top of the window holding v.
			playbackPopup.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 20, 130);
		} else {
			logger.warnTagged("doPlayBack()", "当前Activity不是GaodeMapActivity!");
		}
	}

	public void doImageViewClick(View v) {
		imagePopup = createImagePopup(this.getApplicationContext());
		imagePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * All three mode buttons are reset and polling and overlays are cleared first, so exactly one
	 * mode is highlighted and at most one timer runs afterwards.
	 */
	public void doClick(View v) {
		realtimeButton.setBackgroundResource(R.drawable.map_heaer_right_normal);
		replaceButton.setBackgroundResource(R.drawable.map_heaer_left_normal);
		historyButton.setBackgroundResource(R.drawable.map_heaer_rightlast_normal);
		stopTimer();
		clearMap();
		if (v.getId() == R.id.btn_map_realtime) {
			// mapMode is assigned after startTimer, yet the first tick still sees the new mode,
			// because its UI work is posted to the UI thread, which is busy in this method until
			// it returns.
			startTimer();
			mapMode = 1;
			realtimeButton.setBackgroundResource(R.drawable.map_heaer_right_focus);
		} else if (v.getId() == R.id.btn_map_replace) {
			startTimer();
			mapMode = 2;
			replaceButton.setBackgroundResource(R.drawable.map_heaer_left_focus);
		} else {
			historyButton.setBackgroundResource(R.drawable.map_heaer_rightlast_clicked);
			doPlayBack(historyButton);
			return;
		}

		if (CurDevice == null) {
			Toast.makeText(getApplicationContext(), R.string.text_no_device,
					Toast.LENGTH_LONG).show();
		} else {
			// Calling startTimer a second time is harmless: it stops the timer created above
			// before creating its own, leaving one.
			startTimer();
		}
	}

	@Override
	public void onLowMemory() {
		logger.warnTagged("onLowMemory()", "释放资源");

		// Frees the bitmaps behind the marker frames. Markers already on the map keep their
		// descriptors, which are now recycled.
		for (int i = 0; i < markerIcons.size(); i++) {
			markerIcons.get(i).recycle();
		}
		markerIcons.clear();
		super.onLowMemory();
	}

	/**
	 * 每15秒刷新一次终端位置（回放模式除外）
	 */
	void startTimer() {
		// Mode 3 never polls. The first run has delay 0, then repeats every 15000 ms. A timer
		// already running is stopped first, so only one polls.
		if(mapMode!=3){
			// Timer thread, so no views or map calls here.
			stopTimer();
			refreshTimer = new Timer();
			refreshTask = new TimerTask(){
				@Override
				public void run() {
					if (!isRunning) {
						return;
					}
					// Map and toast calls need the UI thread, so the tick's real work is posted
					// there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (CurDevice == null) {
								Toast.makeText(getApplicationContext(),
										R.string.text_no_device, Toast.LENGTH_LONG)
										.show();
								return;
							}
							// refreshMap draws from CurDevice as it stands when it runs; the
							// detail request only replaces CurDevice when its callback fires, so
							// the marker can trail one response behind.
							loadDeviceDetail();
							refreshMap();
							if (mapMode == 1) {
								LatLng latLng = new LatLng(CurDevice.getOffsetLat()
										.doubleValue(), CurDevice.getOffsetLng()
										.doubleValue());
								// refreshMap has just cleared every overlay, so the circle is
								// drawn again on each mode-1 tick while counter stays 0.
								if(counter==0){
									drawRadiusCircle(latLng, 2000);
								}
								aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
							}
						}
					});
				}
			};
			// First tick at once, then one every 15000 ms on the timer's own background thread.
			refreshTimer.schedule(refreshTask, 0, 15000);
		}

	}



	/**
	 * 轨迹Marker图标
	 */
	Marker addStartMarker(LatLng latLng) {
		// Returns null when the map is not yet set. The anchor (0.5, 0.5) centres the start icon
		// on the point.
		Marker marker = null;
		if (aMap != null) {
			String startText = getResources().getString(R.string.text_start);
			marker = aMap
					.addMarker(new MarkerOptions()
							.position(latLng)
							.title(startText)
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
									getResources(), R.drawable.map_ic_start_icon))));
		}
		return marker;
	}

	/**
	 * The radius is in metres; the fill has alpha 127, about half transparent, so the map stays
	 * visible under it.
	 */
	void drawRadiusCircle(LatLng center, double radius) {
		if (aMap != null) {
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.center(center);
			circleOptions.radius(radius);
			circleOptions.strokeColor(Color.RED);
			circleOptions.fillColor(Color.argb(127, 255, 204, 153));
			circleOptions.strokeWidth(3);
			aMap.addCircle(circleOptions);
		}
	}


	/**
	 * Asks for network-based fixes at most every 5000 ms or 10 m of movement, delivered to
	 * onLocationChanged(AMapLocation). Does nothing before onCreate sets locationManager or after
	 * onDestroy nulls it.
	 */
	public void enableMyLocation() {
		try {
			if (locationManager != null) {
				locationManager.requestLocationUpdates(
						LocationProviderProxy.AMapNetwork, 5000, 10, this);
			}
		} catch (Exception e) {
			logger.errorTagged("enableMyLocation()", e);
		}
	}

	/**
	 * 停止定位
	 */
	public void disableMyLocation() {
		try {
			// Unregisters this activity, matching the registration in enableMyLocation.
			if (locationManager != null) {
				locationManager.removeUpdates(this);
			}
		} catch (Exception e) {
			logger.errorTagged("disableMyLocation()", e);
		}
	}

	/**
	 * Registers geocodeListener, which writes reverse-geocode results into the info window's
	 * address label.
	 */
	private void initAddressSearch() {
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
		} catch (Exception e) {
			logger.errorTagged("initAddressSearch()", e);
		}
	}

	/**
	 * Built during construction; the listener holds this activity and reads its addressText.
	 */
	private OnGeocodeSearchListener geocodeListener = new InfoWindowAddressListener(this);


	/**
	 * Nulling both fields is what lets startTimer and clearMap treat the timer as stopped.
	 */
	private void stopTimer() {
		logger.warnTagged("stopTimer()", "停止定时器");
		try {
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;

			}
			if (refreshTask != null) {
				refreshTask.cancel();
				refreshTask = null;
			}
		} catch (Exception e) {
			logger.errorTagged("stopTimer()", e);
		}
	}

	/**
	 * Runs TrackLoader on a new thread with the given times. The progress dialog is indeterminate
	 * and can be cancelled by the user.
	 */
	void runWithProgress(String startTime, String endTime) {
		// Only called from the playback pop-up's query button, so playbackPopup is set by then.
		playbackPopup.dismiss();
		String title = getResources().getString(R.string.dialog_title_track);
		String message = getResources().getString(R.string.dialog_message_track);
		progressDialog = ProgressDialog
				.show(activity, title, message, true);
		progressDialog.setCancelable(true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				new TrackLoader(GaodeMapActivity.this, startTime, endTime).run();
			}
		}).start();

	}



	/**
	 * aMap.clear removes every overlay: device marker, circles, route and track. The references
	 * are nulled so nothing later touches removed objects, and polling is cancelled just as
	 * stopTimer does. Callers that want polling back must call startTimer.
	 */
	void clearMap() {
		aMap.clear();
		deviceMarker= null;
		startMarker= null;
		trackLine = null;
		trackPoints.clear();
		try {
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;

			}
			if (refreshTask != null) {
				refreshTask.cancel();
				refreshTask = null;
			}
		} catch (Exception e) {
			logger.errorTagged("ClearMap()", e);
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here leaves the whole window to getInfoWindow.
		return null;
	}

	/**
	 * 自定义InfoWindow
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow;
        // A new view is inflated each time the map asks, filled from CurDevice as it is at that
        // moment.
        infoWindow = getLayoutInflater().inflate(R.layout.maker_popup_info_window, null);
		TextView serialNumber = ((TextView)infoWindow.findViewById(R.id.tv_serialNumber));
		ImageView photo = ((ImageView)infoWindow.findViewById(R.id.img_userPhoto));
		serialNumber.setText(getString(R.string.text_serialnumber) +
                CurDevice.getSerialnumber());
		TextView updateTime = ((TextView) infoWindow.findViewById(R.id.tv_updateTime));
		// Kept in a field so InfoWindowAddressListener can later write the reverse-geocoded
		// address into the most recent window.
		addressText = ((TextView) infoWindow.findViewById(R.id.tv_address));
		addressText.setText(CurDevice.getAddress());
		updateTime.setText(CurDevice.getGpsTime());
		addressText.setWidth(200);
		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new DevicePhotoClickListener is created on each click and handles it.
				new DevicePhotoClickListener(GaodeMapActivity.this).onClick(v);
			}
		});
		return infoWindow;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default handling, which shows the info window for the
		// tapped marker.
		return false;
	}

		/**
		 * Must run before anything that uses aMap; onCreate calls it before onResume can start
		 * polling or the pop-ups can be opened.
		 */
		private void initMapViews() {
		realtimeButton = (Button) findViewById(R.id.btn_map_realtime);
		replaceButton = (Button) findViewById(R.id.btn_map_replace);
		historyButton = (Button) findViewById(R.id.btn_map_history);

		replaceButton.setBackgroundResource(R.drawable.map_heaer_left_normal);
		realtimeButton.setBackgroundResource(R.drawable.map_heaer_right_normal);
		historyButton.setBackgroundResource(R.drawable.map_heaer_rightlast_normal);
		SupportMapFragment supportMapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map2);
		aMap =supportMapFragment.getMap();
		mapControlLayout = (LinearLayout) findViewById(R.id.ll_control);
		zoomInButton = (ImageButton) findViewById(R.id.img_zoom_in);
		zoomInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aMap.moveCamera(CameraUpdateFactory.zoomIn());
			}
		});
		zoomOutButton = (ImageButton) findViewById(R.id.img_zoom_out);
		zoomOutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aMap.moveCamera(CameraUpdateFactory.zoomOut());
			}
		});

		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(new OnMapClickListener(){

			@Override
			public void onMapClick(LatLng arg0) {
				// Any map tap resets counter, so the next mode-1 tick draws the 2000 m circle
				// again.
				updateInterval = 0;
				counter = 0;
			}
		});


		OnCameraChangeListener cameraChangeListener = new OnCameraChangeListener(){
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// Camera moves reset the same fields as a map tap.
				updateInterval = 0;
				counter = 0;
			}
			@Override
			public void onCameraChangeFinish(CameraPosition arg0) {
			}
		};
		aMap.setOnCameraChangeListener(cameraChangeListener);
		// The first marker is drawn before mapMode is read, so it appears in every mode.
		initDeviceMarker();

		// A missing "model" key gives 0, so none of the mode buttons is highlighted.
		mapMode = getIntent().getIntExtra("model", 0);

		// Only values 1 to 3 highlight a button.
		if (mapMode == 1) {
			replaceButton.setBackgroundResource(R.drawable.map_heaer_left_focus);
		} else if (mapMode == 2) {
			realtimeButton.setBackgroundResource(R.drawable.map_heaer_right_focus);
		} else if (mapMode == 3) {
			historyButton.setBackgroundResource(R.drawable.map_heaer_rightlast_clicked);
		}

	}

	 /**
	 * 显示终端
	 */
		final void initDeviceMarker() {
			logger.infoTagged("initDeviceInMap()", "生成地图");
			// Nothing is drawn while no device is loaded.
			if(CurDevice!=null){
				try {
					// A null offset coordinate ends in an exception that the catch below logs, so
					// no marker is drawn.
					LatLng position = new LatLng(CurDevice.getOffsetLat().doubleValue(), CurDevice.getOffsetLng().doubleValue());
					// The four markerIcons are cycled as an animated icon, with period 24 setting
					// the frame rate, and centred on the position.
					MarkerOptions markerOptions = new MarkerOptions()
							.position(position)
							.title(CurDevice.getDeviecName())
							.icons(markerIcons).anchor(0.5f, 0.5f).period(24);
					deviceMarker = aMap.addMarker(markerOptions);
					deviceMarker.setPosition(position);
					deviceMarker.setTitle(CurDevice.getDeviecName());
					// Recentres at zoomLevel each time; since refreshMap calls this on every poll,
					// the user's zoom and pan are reset every 15 s in every polling mode.
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel));
				} catch (Exception e) {
					logger.errorTagged("initDeviceInMap()", e);
				}
			}
		}

		/**
		 * Clears all overlays, including any drawn route or circle, before redrawing the device
		 * marker.
		 */
		public void refreshMap() {
			if (aMap != null) {
				aMap.clear();
				initDeviceMarker();
			}
		}

	/**
	 * 加载终端信息
	 */
	void loadDeviceDetail() {
		// A failed request leaves CurDevice as it was and shows nothing.
		requestHelper.execute(Api.getDOI(Api.GetDeviceDetial),
				new Callback() {
					@Override
					public void onupdated(String json) {
						// CurDevice is a shared static in VellezaConfig, so this replaces the device
						// for the whole app. On failure, the previous value stays.
						CurDevice = LoadValuesUtil
								.JsonToObject(Device.class, json);
					}
					@Override
					public void onfailured(String error) {
					}
				});
	}

		/**
		 * Created on the UI thread during construction, so worker threads use it to hand drawing
		 * and toasts to that thread.
		 */
		private Handler messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Playback/route mode: polling stops and only the history button is highlighted,
				// so the drawn result is not cleared by the next tick.
				case 2001:
					stopTimer();
					mapMode = 3;
					realtimeButton.setBackgroundResource(R.drawable.map_heaer_right_normal);
					replaceButton.setBackgroundResource(R.drawable.map_heaer_left_normal);
					historyButton.setBackgroundResource(R.drawable.map_heaer_rightlast_clicked);
					break;

				case 2002:
					// doRouteSearch only sends this code after storing a non-empty routeList, so
					// index 0 exists; only the first route is drawn.
					route = routeList.get(0);
					routeOverlay = new RouteOverlay(GaodeMapActivity.this, aMap, route);
					routeOverlay.addToMapColor(Color.rgb(0, 221, 255), Color.rgb(0, 177, 204));
					routeOverlay.zoomToSpan();
					// After the route is drawn and the camera fitted to it, code 2001 is sent to
					// stop polling so refreshMap does not erase the route.
					messageHandler.sendMessage(Message.obtain(messageHandler, 2001,
							null));
					break;
				case 2004:
					// The text is the search error message that doRouteSearch put in obj.
					String info = (String) msg.obj;
					showToast(info);
					break;
				case 2005:
					showToast(getString(R.string.load_fence_error));
					break;
				default:
					break;

				}
			}
		};


	@Override
	protected void onDestroy() {
		logger.infoTagged("onDestroy()" ,"GaodeMapActivity has been destoryed");

		// The proxy is destroyed and the field nulled, so enableMyLocation and disableMyLocation
		// skip it afterwards.
		try {
			if (null != locationManager) {
				locationManager.removeUpdates(this);
				locationManager.destory();
			}
			locationManager = null;
		} catch (Exception e) {
			logger.errorTagged("onDestroy()", e);
		}
		super.onDestroy();

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 初始化AMap对象
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.layoutInflater = LayoutInflater.from(this);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_gaode_map);
		// Frame order dot, circle1, circle2, circle3 gives the marker's animation sequence.
		markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.map_dot));
		markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.map_circle1));
		markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.map_circle2));
		markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.map_circle3));
		loadingBar = (ProgressBar) findViewById(R.id.pgb_loading);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		progressText = (TextView) findViewById(R.id.tv_playing_progress);
		playbackSeekBar = (SeekBar) findViewById(R.id.seekBar_playback);
		playbackControlLayout = (LinearLayout) findViewById(R.id.ll_playback);
		// The playback bar starts hidden.
		playbackControlLayout.setVisibility(View.GONE);
		playButton = (Button) findViewById(R.id.btn_play);
		pauseButton = (Button) findViewById(R.id.btn_pause);
		stopButton = (Button) findViewById(R.id.btn_stop);
		speedText = (TextView) findViewById(R.id.tv_playback_speed);
		locateButton = (ImageButton) findViewById(R.id.btn_location_12);
		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		backImageView = (ImageView) this.findViewById(R.id.img_back);
		backImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_return(v);
			}
		});
		try {

			// A teacher views the user passed as the "target" extra; any other role views the
			// signed-in user. The value only decides whether device detail is requested.
			if (USER_ROLE == ROLE_TEACHER) {
				Intent intent = getIntent();
				targetUser = (R_Users) intent.getSerializableExtra("target");
			} else {
				targetUser = getCurrentUser();
			}

			logger.infoTagged("SSSSS", String.valueOf(targetUser));
			if (targetUser != null) {
				loadDeviceDetail();
			} else {
				Toast.makeText(getApplicationContext(), R.string.text_no_device, Toast.LENGTH_LONG).show();
			}
			// Set after the request; enableMyLocation in onResume needs it.
			locationManager = LocationManagerProxy.getInstance(this);
		} catch (Exception e) {
			logger.errorTagged("onCreate()", e);
		}

		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Created here but only acquired in onResume, which always follows onCreate.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		initMapViews();
		initAddressSearch();
		// In mode 3 the task stays in its Looper for the playback pop-up, so it gets a thread of its own.
		new LoadMapDeviceTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Route from the last location fix stored by onLocationChanged to the device's offset
	 * coordinates. Each missing input gives its own toast instead.
	 */
	final void planRoute() {
		if (CurDevice != null) {
			if (Constants.myLocation != null) {
				final LatLonPoint from = new LatLonPoint(Constants.myLocation.latitude, Constants.myLocation.longitude);
				final LatLonPoint to = new LatLonPoint(CurDevice.getOffsetLat()
								.doubleValue(), CurDevice
								.getOffsetLng().doubleValue());
				// The route is fetched over the network, so off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						doRouteSearch(from, to);
					}
				}).start();
				return;
			} else {
				ToastUtil.show(getApplicationContext(),
						getString(R.string.userLocation_no_error));
			}
		} else {
			ToastUtil.show(getApplicationContext(),
					getString(R.string.no_find_device_text));
		}
	}


	final void showToastLater(final String msg) {
		// Each call makes a new Timer whose thread runs showToast after zero delay.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				showToast(msg);
			}
		}, 0);
	}


	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			try {
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				// Stored in shared Constants so planRoute can read it later.
				Constants.myLocation = new LatLng(geoLat.doubleValue(), geoLng.doubleValue());
				Bundle bundle = location.getExtras();
				if (bundle != null) {
					Constants.cityCode = bundle.getString("citycode");
				}
				// The flag is cleared before planRoute so a following fix cannot start a second
				// search.
				if (pendingRoute) {
					pendingRoute = !pendingRoute;
					planRoute();
				}
			} catch (Exception e) {
				logger.errorTagged("onLocationChanged()", e);
			}
		}
	}

	/**
	 * Starts the wheel at the time already in the field when it matches "yyyy-MM-dd HH:mm", else
	 * at the current time. Calendar months are 0-based and passed as they are. OK writes the
	 * wheel's text into the field, but startTimeText and endTimeText change only through the
	 * confirm buttons.
	 */
	private void showTimePicker(final EditText timeEdit) {
		View timePickerLayout = layoutInflater.inflate(R.layout.time_picker_wheel, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain1 wheelMain = new WheelMain1(timePickerLayout,true);
		wheelMain.screenHeight = screenInfo.getHeight();
		String currentTimeString = timeEdit.getText().toString();
		Calendar calendar = Calendar.getInstance();

		if (JudgeDate.isDate(currentTimeString, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(dateFormat.parse(currentTimeString));
			} catch (ParseException e) {
				logger.errorTagged("TimeSelectListener onClick()", e);
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		new AlertDialog.Builder(this).setTitle("选择时间")
				.setView(timePickerLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String timeText = wheelMain.getTime();
						timeEdit.setText(timeText);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * End time is the device's GPS time as received and start is five hours earlier, in the same
	 * pattern. For example a GPS time of 14:30:00 gives a start of 09:30:00 that day. A null
	 * device or unparsable time is logged and leaves both values unchanged.
	 */
	private void initDefaultDate() {
		try {
			String gpsTime = CurDevice.getGpsTime();
			SimpleDateFormat network = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date gps = network.parse(gpsTime);
			// 5 * 60 * 60 * 1000 is 18,000,000 ms and fits in an int.
			Date startDate = new Date(gps.getTime() - 5 * 60 * 60 * 1000);
			endTimeText = gpsTime;
			startTimeText = network.format(startDate);
			endTimeEdit.setText(endTimeText);
			startTimeEdit.setText(startTimeText);
		} catch (Exception e) {
			logger.errorTagged("initDefaultDate()", e);
		}
	}


	/**
	 * Runs on the worker thread started by planRoute. Results never touch views here; they are
	 * posted to messageHandler.
	 */
	private void doRouteSearch(LatLonPoint latLonPointStart, LatLonPoint latLonPointEnd) {
		try {
			routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
			FromAndTo fromAndTo = new FromAndTo(latLonPointStart, latLonPointEnd);
			try {
				// This call returns the routes directly on the calling (worker) thread; drawing is
				// handed to messageHandler.
				routeList = Route.calculateRoute(this, fromAndTo, 23);

				// A null or empty result sends no message, so the user gets no feedback.
				if (routeList != null && routeList.size() > 0) {
					messageHandler.sendMessage(Message
							.obtain(messageHandler, 2002));
				}
			} catch (AMapException e) {
				// Search failures reach the UI as code 2004 carrying the error text.
				Message msg = new Message();
				msg.what = 2004;
				msg.obj = e.getErrorMessage();
				messageHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			logger.errorTagged("doRouteSearch()", e);
		}
	}
	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {

	}


	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}

	/**
	 * 时间选择对话框
	 */
	class TimeSelectListener implements OnClickListener{

		@Override
		public void onClick(final View v) {
			// The two edit fields open the picker; the confirm buttons copy the current edit text
			// into the query strings.
			switch (v.getId()) {
			case R.id.tv_track_StartTime:
				showTimePicker(startTimeEdit);
				break;
			case R.id.tv_track_EndTime:
				showTimePicker(endTimeEdit);
				break;

			case R.id.btn_track_confirm_start:
				startTimeText = startTimeEdit.getText().toString();
				break;

			case R.id.btn_track_confirm_end:
				endTimeText = endTimeEdit.getText().toString();
				break;
			default:
				break;
			}
		}

	}


}
