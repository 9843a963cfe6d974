/*
 * Lists the first 20 alarms reported by the current device. A background task calls DeviceAlarm
 * with the serial number and page 1. On the UI thread it turns each AlarmInfo into a row map keyed
 * by type, serial, time and address. A SimpleAdapter then binds those rows to four text views of
 * alarmlistitem.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cc.velleza.core.entity.AlarmInfo;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报警记录:设备上报的报警
 */
public class AlarmlistActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "alarmlist"));
		initCommonViews();
		listView = (ListView) findViewById(ResourceUtil.id(this, "list"));
		// The empty view shows while no adapter is set, and also when the reply contains no
		// alarms.
		listView.setEmptyView(findViewById(ResourceUtil.id(this, "empty")));
		new AsyncTask<String, Void, AlarmInfo[]>() {
			@Override
			protected AlarmInfo[] doInBackground(String... serials) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Serialnumber", serials[0]);
				// Only page 1, with a page size of 20, is requested; this screen never asks for
				// another page.
				params.put("PageIndex", "1");
				params.put("PageSize", "20");
				return ApiClient.requestArray("DeviceAlarm", params, AlarmInfo.class);
			}

			@Override
			protected void onPostExecute(AlarmInfo[] alarms) {
				// A null array means the request failed. The list keeps its empty view, and a
				// toast reports the failure.
				if (alarms == null) {
					showToast(getLocalizedText(ResourceUtil.string(context, "get_device_info_false")));
					return;
				}
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (AlarmInfo alarm : alarms) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("type", alarm.getAlarmType());
					row.put("serial", alarm.getSerialnumber());
					row.put("time", alarm.getAlarmTime());
					row.put("address", alarm.getAddress());
					rows.add(row);
				}
				// The key array and the id array are matched by position: type goes to
				// alert_title, serial to alert_serial_number, time to alert_recv_date and address
				// to alert_context.
				listView.setAdapter(new SimpleAdapter(AlarmlistActivity.this, rows,
						ResourceUtil.layout(context, "alarmlistitem"),
						new String[] { "type", "serial", "time", "address" },
						new int[] { ResourceUtil.id(context, "alert_title"), ResourceUtil.id(context, "alert_serial_number"),
								ResourceUtil.id(context, "alert_recv_date"), ResourceUtil.id(context, "alert_context") }));
			}
		}.execute(getSerialNumber());
	}
}
