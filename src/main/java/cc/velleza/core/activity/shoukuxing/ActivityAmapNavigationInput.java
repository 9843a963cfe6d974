package cc.velleza.core.activity.shoukuxing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
 * 导航:从手机当前位置到当前设备(车辆)所在位置规划路线
 */
public class ActivityAmapNavigationInput extends BaseActivity {

	private TextView endText;
	List<Route> routes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "activity_amap_navigation_input"));
		initCommonViews();
		((TextView) findViewById(ResourceUtil.id(this, "txt_start"))).setText("我的位置");
		endText = (TextView) findViewById(ResourceUtil.id(this, "txt_end"));
		MobileDevicAndLocation device = getLocation();
		if (device != null) {
			endText.setText(device.getDeviecName() + " " + device.getAddress());
		}
	}

	public void doNavigation(View view) {
		final MobileDevicAndLocation device = getLocation();
		if (device == null) {
			showToast(getLocalizedText(ResourceUtil.string(context, "get_device_info_false")));
			return;
		}
		final LatLng start = LocationUtil.getLocation(this);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				try {
					routes = Route.calculateRoute(ActivityAmapNavigationInput.this, new Route.FromAndTo(
							new LatLonPoint(start.latitude, start.longitude),
							new LatLonPoint(device.getOffsetLat(), device.getOffsetLng())), 23);
					return null;
				} catch (AMapException e) {
					return e.getErrorMessage();
				}
			}

			@Override
			protected void onPostExecute(String error) {
				showToast(error != null ? error : "已规划" + routes.size() + "条路线");
			}
		}.execute();
	}
}
