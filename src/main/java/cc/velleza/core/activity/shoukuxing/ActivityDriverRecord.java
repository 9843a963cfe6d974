/*
 * Lists the current device's driving records. onCreate builds a search option for page 1 with 20
 * per page, and an AsyncTask sends it as the Opt parameter of SearchDriverRecord and parses the
 * JSON array into DriverRecord objects. On the main thread, each record becomes a row map shown
 * through a SimpleAdapter.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenlatix.smartcampus.common.JSONHelper;

import org.json.JSONArray;

import cc.velleza.core.entity.DriverRecord;
import cc.velleza.core.entity.DriverRecordSearchOpt;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.FormatUtil;
import cc.velleza.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 驾驶记录:设备每次行程的起止时间、里程、用时和油耗
 */
public class ActivityDriverRecord extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "activity_driver_record"));
		initCommonViews();
		listView = (ListView) findViewById(ResourceUtil.id(this, "lv_driver_record"));
		// The empty view is shown while the list has no items, so it also covers a reply with zero
		// records.
		listView.setEmptyView(findViewById(ResourceUtil.id(this, "empty")));
		DriverRecordSearchOpt opt = new DriverRecordSearchOpt();
		opt.setSerialnumber(getSerialNumber());
		opt.setPageIndex(1);
		opt.setPageSize(20);
		new AsyncTask<DriverRecordSearchOpt, Void, DriverRecord[]>() {
			@Override
			protected DriverRecord[] doInBackground(DriverRecordSearchOpt... opts) {
				JSONArray array = ApiClient.invokeWithParam("SearchDriverRecord", "Opt", opts[0], JSONArray.class);
				// A null array is passed on as null, which onPostExecute turns into a toast.
				return array == null ? null : JSONHelper.parseArray(array, DriverRecord.class);
			}

			@Override
			protected void onPostExecute(DriverRecord[] records) {
				if (records == null) {
					showToast(getLocalizedText(ResourceUtil.string(context, "get_device_info_false")));
					return;
				}
				// One map per record; mill and oil get unit suffixes, for example 12.5 becomes
				// 12.5km and 1.2 becomes 1.2L.
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (DriverRecord record : records) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("start", FormatUtil.formatDateTime(record.getStartTime()));
					row.put("end", FormatUtil.formatDateTime(record.getEndTime()));
					row.put("mill", record.getC_AllMill() + "km");
					row.put("time", record.getC_AllTime());
					row.put("oil", record.getC_AOil() + "L");
					rows.add(row);
				}
				// The from keys and to view ids pair up by position: start to tv_start_time, end
				// to tv_end_time, mill to tv_mil, time to tv_use_time and oil to tv_oil.
				listView.setAdapter(new SimpleAdapter(ActivityDriverRecord.this, rows,
						ResourceUtil.layout(context, "list_item_driver_record"),
						new String[] { "start", "end", "mill", "time", "oil" },
						new int[] { ResourceUtil.id(context, "tv_start_time"), ResourceUtil.id(context, "tv_end_time"),
								ResourceUtil.id(context, "tv_mil"), ResourceUtil.id(context, "tv_use_time"),
								ResourceUtil.id(context, "tv_oil") }));
			}
		}.execute(opt);
	}
}
