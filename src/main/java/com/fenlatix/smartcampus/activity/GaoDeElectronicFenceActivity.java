/*
 * Lets the user draw one geographic fence on an AMap map by tapping points, step back and forward
 * through them, and send it to the server. Taps go into points, and pointIndex marks the last one
 * shown; every change redraws the device marker and the shape from these two. Editing starts from
 * the string in VellezaConfig.CurGeography, parsed into the same list, while adding starts a Timer
 * that fetches the user's first device into VellezaConfig.CurDevice. Saving takes two taps: one in
 * display mode opens a name dialog, then a tap in save mode serializes the shown points and posts
 * them through TaskSave.
 */
package com.fenlatix.smartcampus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.LogUtil.AndroidLogger;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.NetHelper;
import cc.velleza.core.entity.DeviceSearchOpt;
import com.fenlatix.smartcampus.entity.Device_Geography;
import com.fenlatix.smartcampus.entity.MobileDevicAndLocation;
import com.fenlatix.smartcampus.entity.MobileDevicAndLocationSet;
import com.fenlatix.smartcampus.entity.R_Users;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Map screen for drawing one fence. One or two points give a circle, and three or more give a
 * polygon. The same screen edits a stored fence when VellezaConfig.CurGeography is set on entry.
 */
public class GaoDeElectronicFenceActivity extends TemplateActivity implements
		AMapLocationListener, OnMapClickListener, LocationSource {

	/**
	 * Taken from the map fragment once in initMap; every drawing call below goes through it.
	 */
	private AMap aMap;
	private OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager;
	private View inflatedView;

	private Circle fenceCircle;
	private Polygon fencePolygon;
	/**
	 * Tapped or loaded points. The list may hold more entries than are shown, since undone points
	 * stay in it for doNext.
	 */
	private ArrayList<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Copy of the points loaded for editing, compared in doSave to tell whether anything changed.
	 */
	private ArrayList<LatLng> originalPoints = new ArrayList<LatLng>();
	private float zoomLevel = 15f;
	private int strokeColor = Color.RED;
	/**
	 * Fill with alpha 127 of 255, so the fence is roughly half transparent over the map.
	 */
	private int fillColor = Color.argb(127, 255, 255, 204);
	private int strokeWidth = 3;
	/**
	 * Index in points of the last shown point, with -1 meaning none. Shapes and the saved string
	 * use only entries 0..pointIndex.
	 */
	private int pointIndex = -1;
	private Marker deviceMarker;
	EditText nameInput;
	Spinner typeSpinner;
	private Timer refreshTimer;
	/**
	 * Sent to the server as IsAdd; onCreate sets it to false when an existing fence is being
	 * edited.
	 */
	Boolean isAdd = true;
	/**
	 * Name of the fence being edited, or empty for a new one; it prefills the save dialog.
	 */
	private String originalName = "";
	R_Users user;

	private long timestamp = 0L;
	private AndroidLogger logger = LogUtil.getLogger(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gaode_electronic_fence);
		// The save layout is inflated here so nameInput and typeSpinner exist before any dialog
		// does; loadSavedGeography writes the stored name into this input.
		LayoutInflater inflater = getLayoutInflater();
		inflatedView = inflater.inflate(R.layout.activity_gaode_map_save,
				(ViewGroup) findViewById(R.id.saveView));
		user = this.getCurrentUser();
		// initViews and initMap must run before loadSavedGeography, which writes to nameInput and
		// draws through aMap.
		initViews();
		initMap();

		if (VellezaConfig.CurGeography != null) {
			isAdd = false;
			loadSavedGeography();
		}
		else {
			// Only a new fence polls for the device. Editing uses VellezaConfig.CurDevice as it
			// already stands.
			this.startRefreshTimer();
		}
	}

	public void goback(View view) {
		this.finishIfDuplicate();
	}

	/**
	 * 清空地图并停止刷新定时器
	 */
	void clearMap() {
		// clear removes every overlay, the marker included, so the reference is dropped and
		// initDeviceInMap can add a fresh one.
		aMap.clear();
		deviceMarker = null;
		try {
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
		} catch (Exception e) {
			logger.errorTagged("clearMap()", e.getMessage());
		}
	}

	/**
	 * Returns whatever the session holds under "user"; callers here treat null as no logged-in
	 * user.
	 */
	public R_Users getCurrentUser() {
		return (R_Users) this.getSessionAttr("user");
	}

	TextView actionText;
	Dialog saveDialog;

	final void initViews() {
		actionText = (TextView) this.findViewById(R.id.actionText);
		// Both views come from the inflated save layout, not the screen; doSave later points them
		// at the dialog's own views.
		nameInput = (EditText) inflatedView.findViewById(R.id.nameInput);
		typeSpinner = (Spinner) inflatedView.findViewById(R.id.typeSpinner);
	}

	/**
	 * Adds a marker at the current device's offset coordinates and moves the camera there at zoom
	 * 15. Any exception is logged, and the map is left without the marker.
	 */
	final void initDeviceInMap() {
		if (VellezaConfig.CurDevice != null) {
			try {
				LatLng point = new LatLng(VellezaConfig.CurDevice.getOffsetLat(),
						VellezaConfig.CurDevice.getOffsetLng());
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
						.fromResource(R.drawable.maker_school);
				MarkerOptions markerOption = new MarkerOptions().position(point)
						.title(VellezaConfig.CurDevice.getDeviecName())
						.icon(bitmapDescriptor);

				deviceMarker = aMap.addMarker(markerOption);
				deviceMarker.setPosition(point);
				deviceMarker.setTitle(VellezaConfig.CurDevice.getDeviecName());
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point,
						zoomLevel));
			} catch (Exception e) {
				logger.errorTagged("initDeviceInMap()", e.getMessage());
			}
		}
	}

	/**
	 * The task runs at once and then every 15 s on the Timer thread, so the network call stays off
	 * the UI thread and map work is posted back. After the first non-empty page,
	 * clearMap cancels this timer, so polling stops once a device is found.
	 */
	void startRefreshTimer() {
		refreshTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				NetHelper helper = NetHelper.getInstance();
				DeviceSearchOpt opt = new DeviceSearchOpt();
				// Without a user, the search goes out with no serial number.
				if (user != null) {
					opt.setSerialnumber(user.getSerialnumber());
				}
				opt.setLoginName(VellezaConfig.GPS_LoginName);
				opt.setIncludLow(true);
				opt.setPageIndex(1);
				opt.setPageSize(10);

				MobileDevicAndLocationSet deviceSet = helper
						.getDeviceList(opt, GaoDeElectronicFenceActivity.this);
				if (deviceSet != null) {
					List<MobileDevicAndLocation> deviceListTemp = deviceSet
							.getRows();
					// Only the first row of page one, size 10, is used.
					if (deviceListTemp != null && deviceListTemp.size() > 0) {
						MobileDevicAndLocation device = deviceListTemp.get(0);
						if (device != null) {
							// Written to the shared config so that initDeviceInMap, run on the UI
							// thread, reads it.
							VellezaConfig.CurDevice = device;
							GaoDeElectronicFenceActivity.this
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											clearMap();
											initDeviceInMap();
										}
									});
						}
					}
				}

			}
		};
		refreshTimer.schedule(task, 0, 15000);
	}

	/**
	 * Works in two taps. In display mode it opens the name dialog, whose Add button switches to
	 * save mode. The next tap builds a Device_Geography from points 0..pointIndex and the dialog's
	 * name and type, then posts it through TaskSave.
	 */
	public void doSave(View view) {
		if (mode == _Mode_SAVE) {
			// 将点保存到数据库
			if (points != null && pointIndex >= 0) {

				int sizeCount = points.size();
				// 没有改变
				if (originalName.equals(nameInput.getText().toString())
						&& originalPoints.size() == pointIndex + 1) {

					// Reached when editing with an unchanged name and point count. A point that
					// keeps its stored latitude or longitude stops the save with a prompt to edit
					// on the map.
					for (int i = 0; i <= pointIndex; i++) {
						LatLng originalPoint= originalPoints.get(i);
						LatLng point= points.get(i);
						if (originalPoint.latitude == point.latitude
								|| originalPoint.longitude== point.longitude) {
							Toast.makeText(GaoDeElectronicFenceActivity.this,
									"请在地图上修改", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}

				// Each point shown becomes "lat,lng;". For example, two points give
				// "31.2,121.4;31.3,121.5;". loadSavedGeography splits on ';', and String.split
				// drops the trailing empty entry.
				String geographyText = "";
				for (int i = 0; i <= pointIndex; i++) {
					LatLng temp = points.get(i);
					geographyText += temp.latitude + "," + temp.longitude + ";";
				}
				// 取得当前用户 的serialnumber

				R_Users user = this.getCurrentUser();
				// Without a session user, the save is dropped silently.
				if (user == null)
					return;
				Device_Geography geography = new Device_Geography();
				geography.setGeography(geographyText);
				if (VellezaConfig.CurGeography != null) {
					// Reusing the stored id while editing lets the server update that record; a
					// new fence gets a random UUID.
					geography.set_id(VellezaConfig.CurGeography.get_id());
					logger.errorTagged("SSSS",
							VellezaConfig.CurGeography.get_id());
				} else {
					geography.set_id(UUID.randomUUID().toString());
				}
				geography.setName(nameInput.getText().toString());
				// The type is stored as the spinner's position, not its label.
				geography.setType(typeSpinner.getSelectedItemPosition());
				geography.setSerialnumber(user.getSerialnumber());
				geography.setCreateTime(new Date());

				// The network call runs in TaskSave off the UI thread, and the screen stays open
				// until its result arrives.
				new TaskSave(this).execute(geography);
			} else {
				Toast.makeText(this.getApplicationContext(), "请在地图上画电子围栏",
						Toast.LENGTH_LONG).show();
			}
		} else if (mode == _Mode_Display) {
			// 添加电子围栏
			saveDialog = new Dialog(GaoDeElectronicFenceActivity.this,
					R.style.BeautifulDialog);
			saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			saveDialog.setContentView(R.layout.activity_gaode_map_save);
			saveDialog.setCancelable(true);
			saveDialog.setCanceledOnTouchOutside(true);
			Button addButton = (Button) saveDialog.findViewById(R.id.addButton);
			Button cancelButton = (Button) saveDialog
					.findViewById(R.id.cancelButton);
			((EditText) saveDialog.findViewById(R.id.nameInput)).setText(originalName);
			// The dialog's name field is prefilled with originalName before it shows, so an edit
			// keeps the name unless it is changed.
			saveDialog.show();

			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (nameInput != null && typeSpinner != null) {
						actionText.setText("保存");
						mode = _Mode_SAVE;
						// initViews first rebinds to the inflated layout. The two lines below then
						// replace those bindings with the dialog's views, which hold what the user
						// typed.
						initViews();
						nameInput = (EditText) saveDialog
								.findViewById(R.id.nameInput);
						typeSpinner = (Spinner) saveDialog
								.findViewById(R.id.typeSpinner);
						saveDialog.dismiss();
					}

				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Hides the last shown point without removing it from points, so doNext can show it again.
	 * From one point the index goes to -1, and the redraw shows no fence.
	 */
	public void doPre(View view) {
		if (pointIndex >= 0) {
			pointIndex--;
		}
		this.redrawFence();
	}

	/**
	 * Unlike doPre, this drops every point, so doNext has nothing to restore.
	 */
	public void doClear(View view) {
		pointIndex = -1;
		points.clear();
		this.redrawFence();
	}

	/**
	 * Shows the next point still held after an undo. At the end of the list the index stays put,
	 * and the fence is only redrawn.
	 */
	public void doNext(View view) {
		if (points.size() > pointIndex + 1) {
			pointIndex++;
		}
		this.redrawFence();
	}

	/**
	 * Parses the stored "lat,lng;" string back into points, advancing pointIndex once per entry so
	 * that all loaded points are shown. For example, two entries leave pointIndex at 1 and draw a
	 * circle. A malformed entry makes parseDouble or the index into the split array throw, and
	 * nothing here catches it.
	 */
	public void loadSavedGeography() {
		Device_Geography geo = VellezaConfig.CurGeography;
		if (geo != null) {
			originalName = geo.getName();
			nameInput.setText(geo.getName());
			String geoStr = geo.getGeography();
			if (!TextUtils.isEmpty(geoStr)) {
				String[] geoArr = geoStr.split(";");

				for (int i = 0; i < geoArr.length; i++) {
					String[] geoLatLngStr = geoArr[i].split(",");
					LatLng point = new LatLng(
							Double.parseDouble(geoLatLngStr[0]),
							Double.parseDouble(geoLatLngStr[1]));
					points.add(point);
					pointIndex++;
				}
			}
		}

		// The copy is taken after parsing, so doSave can compare each shown point with its stored
		// one.
		originalPoints.addAll(points);

		int size = points.size();
		initDeviceInMap();

		// These are the same thresholds as in redrawFence: one or two points give a circle, and
		// three or more give a polygon.
		if (size > 0 && size < 3) {
			this.drawCircle();
		}
		if (size >= 3) {
			this.drawPolygon();
		}
		if (size > 0) {
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0),
					zoomLevel));
		}
	}

	/**
	 * Called after every change to points or pointIndex. Once a shape has been drawn it wipes the
	 * map, then puts the device marker back and draws the shape for points 0..pointIndex. With
	 * pointIndex at -1, only the marker remains.
	 */
	private void redrawFence() {

		if ((fenceCircle != null) || (fencePolygon != null)) {
			aMap.clear();
		}
		initDeviceInMap();

		if (pointIndex < 2 && pointIndex > -1) {
			drawCircle();
		}
		if (pointIndex >= 2) {
			drawPolygon();
		}
	}

	/**
	 * One point gives a 100 m circle around it. Two points give a circle centred on the first,
	 * with the distance between them in metres as its radius; points 250 m apart give a 250 m
	 * radius.
	 */
	private void drawCircle() {
		double radius = 100;
		if (pointIndex == 1) {
			radius = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
		}
		fenceCircle = aMap
				.addCircle(new CircleOptions()
						.center(points.get(0))
						.radius(radius)
						.strokeColor(strokeColor)
						.fillColor(fillColor)
						// 边框宽度
						.strokeWidth(strokeWidth));
	}

	/**
	 * Adds points 0..pointIndex and then the first point again to close the ring, so three points
	 * A, B, C become A, B, C, A.
	 */
	private void drawPolygon() {
		int end = points.size() - 1;
		PolygonOptions polOptions = new PolygonOptions();
		for (int i = 0; i <= pointIndex; i++) {
			polOptions.add(points.get(i));
		}
		polOptions.add(points.get(0));
		// 绘制多边形
		fencePolygon = aMap
				.addPolygon(polOptions.strokeWidth(strokeWidth)
						.strokeColor(strokeColor).fillColor(fillColor)
				);
	}

	/**
	 * The map is fetched and set up once per screen instance, since aMap is assigned here and
	 * checked first.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			setupMap();
		}
	}

	private void setupMap() {
		// 自定义系统定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.gps_point));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.BLACK);
		// 自定义精度范围的圆形填充颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		// 设置圆形的边框粗细
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);

		// With the location layer enabled, the map calls activate and deactivate on this class to
		// start and stop position updates.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

		// 设置点击监听
		aMap.setOnMapClickListener(this);

		initDeviceInMap();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Cleared so that the next time this screen opens, it starts as a new fence instead of
		// editing the same one.
		VellezaConfig.CurGeography = null;
		// A polling timer still looking for the device stops with the screen.
		if (refreshTimer != null) {
			refreshTimer.cancel();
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
	 * Inserts the tap right after the last shown point, so any undone points stay behind it. With
	 * points A, B, C and pointIndex 0, a tap at D gives A, D, B, C with pointIndex 1.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (points == null)
			points = new ArrayList<LatLng>();
		pointIndex++;
		points.add(pointIndex, latLng);
		redrawFence();
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (locationListener != null) {
		}
	}

	/**
	 * Creates the location manager only once and asks the lbs provider for updates every 2000 ms
	 * or 10 m, delivered to this class.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			// 只需要调用一次。 这里提供了一总重载的方法
			locationManager.requestLocationUpdates("lbs", 2000, 10, this);
		}
	}

	/**
	 * Stops updates and releases the manager, then nulls it so the next activate builds a new one.
	 */
	@Override
	public void deactivate() {
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	// 当前模式 1 正常(显示) 状态 2 保存(可拖动) 状态
	final static int _Mode_Display = 1;
	final static int _Mode_SAVE = 2;
	
	/**
	 * Starts in display mode; the dialog's Add button sets save mode, and nothing here sets it
	 * back.
	 */
	int mode=_Mode_Display;

	/**
	 * Posts the fence on a background thread and handles the reply on the UI thread. It holds the
	 * activity to read isAdd and netHelper and to leave the screen after a save.
	 */
	class TaskSave extends AsyncTask<Device_Geography, Integer, String> {

		TaskSave(GaoDeElectronicFenceActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected String doInBackground(Device_Geography... geographies) {
			return this.saveGeography(geographies[0]);
		}

		protected String saveGeography(Device_Geography geography) {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("entity", geography);
			paramsMap.put("IsAdd", activity.isAdd);

			// The geography object is embedded by string concatenation, and IsAdd is sent as the
			// quoted string "true" or "false".
			String jsonParam = "{\"entity\":" + geography + ",\"IsAdd\":\""
					+ String.valueOf(activity.isAdd) + "\"" + "}";

			// Returns the server's reply as a String; onSaveResult treats "0" as success.
			return activity.netHelper.postRawJson(
					"SaveOrUpdateGeography", jsonParam, String.class, activity);
		}

		final GaoDeElectronicFenceActivity activity;

		@Override
		protected void onPostExecute(String result) {
			this.onSaveResult(result);
			super.onPostExecute(result);
		}

		protected void onSaveResult(String result) {
			if ("0".equals(result)) {
				// The map and points are cleared only once the server has saved them, so a failed
				// save leaves the fence drawn.
				activity.aMap.clear();
				activity.points.clear();
				Toast.makeText(activity.getApplicationContext(), "保存成功",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(activity,
						GaoDeElectronicFenceListActivity.class);
				// On success, the list screen opens and this one finishes.
				activity.launchActivity(intent);
				activity.finish();
			} else {
				// Any other result, null included, lands here.
				Toast.makeText(activity.getApplicationContext(), "保存失败",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
