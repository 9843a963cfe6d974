/*
 * Lets the user choose the kind of road point to add while the Baidu location client runs in the
 * background. onCreate starts location first, then fills the list of point types, builds the grid
 * and sets up the common views. Its public static latitude, longitude, address and pointType
 * outlive the activity and are what DRS_SelectSpeedActivity1 reads when it builds a record; the
 * location and grid listeners are built around this activity.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import cc.velleza.core.adapter.MainGridAdapter;
import cc.velleza.core.util.ResourceUtil;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class DRS_SelectTypeActivity extends BaseActivity {
	private GridView typeGrid;
	private LocationClient locationClient;
	/**
	 * Shared by every instance; the speed screen divides latitude and longitude by 1E6 before use.
	 */
	public static double latitude;
	public static double longitude;
	public static String address;
	public static int pointType;

	LocationData locationData;
	GeoPoint geoPoint;
	ArrayList<CarTypeItem> typeItems = new ArrayList<CarTypeItem>();
	private BaiduLocationListener locationListener = new BaiduLocationListener(this);
	Boolean located = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(appRes, "dr_select_type_view"));
		initLocation();
		initTypeItems();
		initGrid();
		initCommonViews();
	}

	private void initLocation() {
		// The listener is registered and the options set before start, so the client begins with
		// these settings.
		locationClient = new LocationClient(this);
		locationData = new LocationData();
		locationClient.registerLocationListener(locationListener);
		LocationClientOption lco = new LocationClientOption();
		lco.setOpenGps(true);
		// bd09ll asks the Baidu client for coordinates in its own latitude-longitude system rather
		// than WGS84.
		lco.setCoorType("bd09ll");

		// Scan span is in milliseconds: a new fix is requested every 5 seconds until the client is
		// stopped.
		lco.setScanSpan(5000);
		locationClient.setLocOption(lco);
		locationClient.start();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client before destruction ends the periodic updates, so the listener
		// holding this activity is not called afterwards.
		locationClient.stop();
		super.onDestroy();
	}

	private void initGrid() {
		TextView titleView = (TextView) this.findViewById(ResourceUtil.id(appRes, "title_name"));
		// ResourceUtil.string returns a resource id here, which getString turns into the title
		// text.
		titleView.setText(this.getString(ResourceUtil.string(appRes, "add_test_speed_point")));

		typeGrid = (GridView) findViewById(ResourceUtil.id(appRes, "gv_select_type"));
		MainGridAdapter adapter = new MainGridAdapter(this, this.typeItems);
		typeGrid.setAdapter(adapter);
		typeGrid.setOnItemClickListener(new CarTypeItemClickListener(this));
	}

	private void initTypeItems() {
		// Every entry shares this one icon id from moduleRes; only the label differs.
		int resId = ResourceUtil.integer(moduleRes, "xtsz_wdyg_zjcesd");

		// Thirty-two labels in all, in the order they are handed to the adapter.
		typeItems.add(new CarTypeItem(this, resId, "区间测速起点"));
		typeItems.add(new CarTypeItem(this, resId, "区间测速终点"));
		typeItems.add(new CarTypeItem(this, resId, "区间测速"));
		typeItems.add(new CarTypeItem(this, resId, "固定测速点"));
		typeItems.add(new CarTypeItem(this, resId, "固定测速照相"));
		typeItems.add(new CarTypeItem(this, resId, "隧道外超速照相"));
		typeItems.add(new CarTypeItem(this, resId, "隧道内超速照相"));
		typeItems.add(new CarTypeItem(this, resId, "高架上测速"));
		typeItems.add(new CarTypeItem(this, resId, "高架下测速"));
		typeItems.add(new CarTypeItem(this, resId, "闯红灯照相"));
		typeItems.add(new CarTypeItem(this, resId, "高架桥下红灯"));
		typeItems.add(new CarTypeItem(this, resId, "交通信号灯"));
		typeItems.add(new CarTypeItem(this, resId, "高架上监控"));
		typeItems.add(new CarTypeItem(this, resId, "公交专用道"));
		typeItems.add(new CarTypeItem(this, resId, "单行道"));
		typeItems.add(new CarTypeItem(this, resId, "禁止左转"));
		typeItems.add(new CarTypeItem(this, resId, "禁止右转"));

		typeItems.add(new CarTypeItem(this, resId, "移动测速区"));
		typeItems.add(new CarTypeItem(this, resId, "雷达经常出没路段"));
		typeItems.add(new CarTypeItem(this, resId, "越线禁止"));
		typeItems.add(new CarTypeItem(this, resId, "雷达测速区"));
		typeItems.add(new CarTypeItem(this, resId, "铁路路口"));
		typeItems.add(new CarTypeItem(this, resId, "隧道"));
		typeItems.add(new CarTypeItem(this, resId, "易肇事路段"));
		typeItems.add(new CarTypeItem(this, resId, "学校"));
		typeItems.add(new CarTypeItem(this, resId, "急下坡"));
		typeItems.add(new CarTypeItem(this, resId, "高速出入口"));
		typeItems.add(new CarTypeItem(this, resId, "收费站"));

		typeItems.add(new CarTypeItem(this, resId, "服务区"));
		typeItems.add(new CarTypeItem(this, resId, "加油站"));
		typeItems.add(new CarTypeItem(this, resId, "酒精检测"));
		typeItems.add(new CarTypeItem(this, resId, "电子监控"));
	}
}
