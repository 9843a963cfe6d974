/*
 * Shows speed check points in a list with pull-to-refresh, load-more and two tabs. selectTab
 * stores the chosen tab id and loads page 1. With the left tab, the request carries the account's
 * login name; with the right tab, it carries none. loadData fetches one page from SearchEDOGData
 * and then either replaces or extends the rows. pageIndex remembers the last page that loaded, so
 * loadMore asks for the next one. doSelect fetches the device list for a dialog, and doAdd opens
 * the type selection screen.
 */
package cc.velleza.core.activity.shoukuxing;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.dialog.DeviceListDialog;
import cc.velleza.core.entity.DeviceSearchOpt;
import cc.velleza.core.entity.EDOGData;
import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.entity.MobileDevicAndLocationSet;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子狗:测速点列表(左页为本账号添加的,右页为全部),可刷新、加载更多和添加测速点
 */
public class EDogMainActivity extends BaseActivity {

	XListView listView;
	TextView deviceTextView;
	boolean textReceived = false;
	View leftTabButton;
	View rightTabButton;
	/**
	 * Holds the view id of the chosen tab; loadData compares it with btn_device_list to decide
	 * whether to send the login name.
	 */
	int selectedTabId;
	/**
	 * The last page that loaded successfully. It changes only in onPostExecute after a non-null
	 * reply, so a failed load-more asks for the same page again next time.
	 */
	private int pageIndex = 1;
	/**
	 * Used as the page size both for the list request and for the device list request in doSelect.
	 */
	private final int pageSize = 20;
	/**
	 * The backing list shared with adapter. It is changed only on the UI thread, and every change
	 * is followed by notifyDataSetChanged.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(moduleRes, "activity_edog_main"));
		initCommonViews();
		deviceTextView = (TextView) findViewById(ResourceUtil.id(activityContext, "txt_device"));
		MobileDevicAndLocation device = getLocation();
		// If there is no current device, the device label keeps its layout text.
		if (device != null) {
			deviceTextView.setText(device.getDeviecName());
		}
		EDogClickListener clickListener = new EDogClickListener(this);
		findViewById(ResourceUtil.id(activityContext, "img_doSelect")).setOnClickListener(clickListener);
		findViewById(ResourceUtil.id(activityContext, "btn_add")).setOnClickListener(clickListener);
		leftTabButton = findViewById(ResourceUtil.id(activityContext, "btn_device_list"));
		rightTabButton = findViewById(ResourceUtil.id(activityContext, "btn_edog_list"));
		TabClickListener tabClickListener = new TabClickListener(this);
		leftTabButton.setOnClickListener(tabClickListener);
		rightTabButton.setOnClickListener(tabClickListener);
		listView = (XListView) findViewById(ResourceUtil.id(activityContext, "xlist"));
		adapter = new SimpleAdapter(this, rows, ResourceUtil.layout(activityContext, "edog_data_list_item"),
				new String[] { "name" }, new int[] { ResourceUtil.id(activityContext, "tv_name") });
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new EDogListViewListener(this));
		// Calls the tab listener directly with the left tab, as if the user had tapped it, so the
		// screen opens on that tab.
		tabClickListener.onClick(leftTabButton);
	}

	void selectTab(int tabId) {
		selectedTabId = tabId;
		loadData(1);
	}

	/**
	 * 加载第page页;第1页替换列表,其后各页追加到列表末尾
	 */
	void loadData(final int page) {
		final Map<String, Object> params = new HashMap<String, Object>();
		// The login name is added only for the left tab. With the right tab the request has no
		// LoginName key.
		if (selectedTabId == ResourceUtil.id(activityContext, "btn_device_list")) {
			params.put("LoginName", VellezaCoreConfig.getFieldValue(configSource, "GPS_LoginName"));
		}
		params.put("PageIndex", page);
		params.put("PageSize", pageSize);
		new AsyncTask<Void, Void, EDOGData[]>() {
			@Override
			protected EDOGData[] doInBackground(Void... voids) {
				return ApiClient.requestArray("SearchEDOGData", params, EDOGData.class);
			}

			@Override
			protected void onPostExecute(EDOGData[] result) {
				// Both indicators are stopped before the null check, so they end whether the
				// request succeeded or failed.
				listView.stopRefresh();
				listView.stopLoadMore();
				// On failure, rows and pageIndex stay as they were.
				if (result == null) {
					showToast(getLocalizedText(ResourceUtil.string(context, "opt_false")));
					return;
				}
				pageIndex = page;
				// Example: page 1 clears the list and adds 20 rows. loadMore then asks for page 2
				// and appends up to 20 more, giving 40 rows.
				if (page == 1) {
					rows.clear();
				}
				for (EDOGData data : result) {
					Map<String, String> row = new HashMap<String, String>();
					// The speed is truncated to whole km/h, so 59.9 is shown as "59km/h" after two
					// spaces.
					row.put("name", data.getName() + "  " + (int) data.getSpeed() + "km/h");
					rows.add(row);
				}
				adapter.notifyDataSetChanged();
				listView.setRefreshTime("刷新时间" + new Date().toLocaleString());
			}
		}.execute();
	}

	void loadMore() {
		// Example: with pageIndex 3, this asks for page 4.
		loadData(pageIndex + 1);
	}

	/**
	 * 选择设备:取账号的设备列表后弹出设备列表
	 */
	public void doSelect(View view) {
		// Asks for page 1, using the same pageSize as the list, with setIncludLow(true).
		final DeviceSearchOpt opt = new DeviceSearchOpt();
		opt.setLoginName((String) VellezaCoreConfig.getFieldValue(configSource, "GPS_LoginName"));
		opt.setPageIndex(1);
		opt.setPageSize(pageSize);
		opt.setIncludLow(true);
		new AsyncTask<Void, Void, MobileDevicAndLocationSet>() {
			@Override
			protected MobileDevicAndLocationSet doInBackground(Void... voids) {
				return ApiClient.invokeWithParam("GetDeviceList", "Opt", opt, MobileDevicAndLocationSet.class);
			}

			@Override
			protected void onPostExecute(MobileDevicAndLocationSet devices) {
				// The reply goes to the dialog exactly as returned, even when it is null.
				new DeviceListDialog(EDogMainActivity.this, ResourceUtil.getStyleId(context, "MyDialog"),
						new EDogTextCallbackListener(EDogMainActivity.this), devices).show();
			}
		}.execute();
	}

	/**
	 * 添加测速点:先选类型,再选限速
	 */
	public void doAdd(View view) {
		openActivity(new Intent(this, DRS_SelectTypeActivity.class));
	}
}
