/*
 * Searches for places around the current location and lists them with name, phone, address and
 * straight-line distance. onCreate records the search center from LocationUtil and puts the items
 * keyword from the intent into params. It then sets up an MKSearch with FoundSearchListener and
 * starts a PoiSearchTask. When handler receives a message whose what is 2, it rebuilds items from
 * poiList. Tapping a row returns that place's name and coordinates as the result and closes the
 * screen.
 */
package cc.velleza.core.activity.shoukuxing;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import cc.velleza.core.util.LocationUtil;
import cc.velleza.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边搜索:在当前位置5公里内按关键字(意图参数items)搜索,列出名称、电话、地址和距离;点选一处返回给导航
 */
public class App_FoundListActivity extends BaseActivity {

	// 搜索的中心点
	static GeoPoint searchCenter;
	/**
	 * The search keyword is stored here under the key items.
	 */
	Map<String, Object> params = new HashMap<String, Object>();
	MKSearch poiSearcher;
	List<MKPoiInfo> poiList;
	private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	private FoundListAdapter adapter;

	/**
	 * For any message, items is cleared first. Only when what is 2 is it refilled, one row per
	 * entry of poiList in order, so any other what leaves the list empty.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			items.clear();
			if (msg.what == 2) {
				for (MKPoiInfo poi : poiList) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("name", poi.name);
					item.put("phone", poi.phoneNum == null ? "" : poi.phoneNum);
					item.put("address", poi.address);
					float[] distance = new float[1];
					// GeoPoint stores degrees times 1E6, so dividing by 1E6 gives degrees; for
					// example, 39916527 becomes 39.916527. distanceBetween writes the result in
					// meters into distance[0].
					Location.distanceBetween(searchCenter.getLatitudeE6() / 1E6, searchCenter.getLongitudeE6() / 1E6,
							poi.pt.getLatitudeE6() / 1E6, poi.pt.getLongitudeE6() / 1E6, distance);
					// The cast truncates the distance, so 1234.7 m is shown as "1234m".
					item.put("long", (int) distance[0] + "m");
					items.add(item);
				}
			}
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "foundlist_activity"));
		initCommonViews();
		adapter = new FoundListAdapter(this, this, items);
		ListView listView = (ListView) findViewById(ResourceUtil.id(this, "lv_searchresult"));
		listView.setAdapter(adapter);
		// 点选的地点作为导航的终点返回
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes poiList directly. This matches the shown row because
				// handler adds one row per entry of poiList, in the same order.
				MKPoiInfo poi = poiList.get(position);
				setResult(RESULT_OK, new Intent().putExtra("name", poi.name).putExtra("lat", poi.pt.getLatitudeE6() / 1E6)
						.putExtra("lng", poi.pt.getLongitudeE6() / 1E6));
				finish();
			}
		});
		params.put("items", getIntent().getStringExtra("items"));
		LatLng location = LocationUtil.getLocation(this);
		// This is the reverse conversion: 39.916527 degrees times 1E6, cast to int, gives
		// 39916527, and the cast drops any remaining fraction. searchCenter is static, so every
		// instance shares this value.
		searchCenter = new GeoPoint((int) (location.latitude * 1E6), (int) (location.longitude * 1E6));
		poiSearcher = new MKSearch();
		poiSearcher.init(new FoundSearchListener(this));
		new PoiSearchTask(this).execute();
	}

	/**
	 * Returns the same system icon for every position.
	 */
	int getIconResId(int position) {
		return android.R.drawable.ic_menu_mylocation;
	}
}
