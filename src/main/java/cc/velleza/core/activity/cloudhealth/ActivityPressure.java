/*
 * Requests the current device's data rows in the background with includeRaw set to false, then
 * shows the average relaxation level from them as a tip on the main thread.
 */
package cc.velleza.core.activity.cloudhealth;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import cc.velleza.core.activity.VellezaBaseActivity;
import cc.velleza.core.entity.SHX009ResultDataRow;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 压力:由最近一次测量的平均放松度给出提示
 */
public class ActivityPressure extends VellezaBaseActivity {

	private TextView tipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_pressure"));
		tipView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_pressure_tip"));
		initCommonViews();
		new AsyncTask<String, Void, SHX009ResultDataRow[]>() {
			@Override
			protected SHX009ResultDataRow[] doInBackground(String... params) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("Serialnumber", params[0]);
				param.put("includeRaw", "false");
				return ApiClient.requestArray("GetSHX009DataEntityBySerialnumber", param, SHX009ResultDataRow.class);
			}

			@Override
			protected void onPostExecute(SHX009ResultDataRow[] rows) {
				// A null result means no rows came back, and only a toast is shown.
				if (rows == null) {
					showToast(getLocalizedText(ResourceUtil.string(context, "get_device_info_false")));
					return;
				}
				// Every row is checked, so if several carry the key the last one's value stays
				// shown; with none, the tip keeps its layout text.
				for (SHX009ResultDataRow row : rows) {
					if ("AveRelaxationLevel".equals(row.getKey()) && !row.getListValue().isEmpty()) {
						// Only the first list value is used, and intValue drops any fraction, so
						// 63.8 shows as 63%.
						tipView.setText("平均放松度:" + row.getListValue().get(0).intValue() + "%");
					}
				}
			}
		}.execute(getSerialNumber());
	}
}
