/*
 * Plans routes from the phone's location to a destination. On create, the end label shows the
 * current device's name and address. doSearch opens a keyword search screen whose RESULT_OK reply
 * sets end and the label. doNavigation uses end or else the device's offset coordinates, computes
 * routes in an AsyncTask and toasts the route count or the error message.
 */
package cc.velleza.core.activity.shoukuxing;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;

import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.util.LocationUtil;
import cc.velleza.core.util.ResourceUtil;

import java.util.List;

/**
 * 导航:从手机当前位置到终点规划路线;终点为周边搜索中选定的地点,未选时为当前设备(车辆)所在位置
 */
public class ActivityAmapNavigationInput extends BaseActivity {

	private TextView endText;
	private EditText findEdit;
	// 周边搜索中选定的终点,未选时为当前设备的位置
	private LatLonPoint end;
	List<Route> routes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "activity_amap_navigation_input"));
		initCommonViews();
		((TextView) findViewById(ResourceUtil.id(this, "txt_start"))).setText("我的位置");
		endText = (TextView) findViewById(ResourceUtil.id(this, "txt_end"));
		findEdit = (EditText) findViewById(ResourceUtil.id(this, "et_find"));
		MobileDevicAndLocation device = getLocation();
		if (device != null) {
			endText.setText(device.getDeviecName() + " " + device.getAddress());
		}
	}

	/**
	 * 在当前位置周边按关键字搜索终点
	 */
	public void doSearch(View view) {
		// Uses request code 0, which onActivityResult does not check, so any RESULT_OK reply is
		// treated as a search result.
		startActivityForResult(new Intent(this, App_FoundListActivity.class).putExtra("items", findEdit.getText().toString()), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Missing lat or lng extras default to 0, and a cancelled search keeps the previous
			// end.
			end = new LatLonPoint(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
			endText.setText(data.getStringExtra("name"));
		}
	}

	public void doNavigation(View view) {
		final MobileDevicAndLocation device = getLocation();
		// There is a target unless both are missing; a chosen end wins over the device position.
		if (device == null && end == null) {
			showToast(getLocalizedText(ResourceUtil.string(context, "get_device_info_false")));
			return;
		}
		final LatLonPoint target = end != null ? end : new LatLonPoint(device.getOffsetLat(), device.getOffsetLng());
		final LatLng start = LocationUtil.getLocation(this);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				try {
					// Runs off the main thread; routes is written here and read in onPostExecute,
					// which runs after doInBackground returns.
					routes = Route.calculateRoute(ActivityAmapNavigationInput.this, new Route.FromAndTo(
							new LatLonPoint(start.latitude, start.longitude), target), 23);
					return null;
				} catch (AMapException e) {
					return e.getErrorMessage();
				}
			}

			@Override
			protected void onPostExecute(String error) {
				// A null error means the calculation returned normally, so the route count is
				// shown.
				showToast(error != null ? error : "已规划" + routes.size() + "条路线");
			}
		}.execute();
	}
}
