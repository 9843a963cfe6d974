/*
 * Shows pedometer totals for a period. doDay, doWeek and doMonth pass day, week or month to
 * loadReport, and the day report loads on create. The request runs in an AsyncTask's background
 * thread, and its result fills the step count and mileage on the main thread.
 */
package cc.velleza.core.activity.cloudhealth;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.velleza.core.activity.VellezaBaseActivity;
import cc.velleza.core.entity.SHX009Pedometer;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.NumberUtil;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 连续计步:按日、周、月统计的步数和里程
 */
public class ActivityPassometerTwo extends VellezaBaseActivity {

	private TextView countView;
	private TextView mileageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_passometer_two"));
		countView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_passomerter_count"));
		mileageView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_mil_count"));
		initCommonViews();
		doDay(null);
	}

	public void doDay(View view) {
		loadReport("day");
	}

	public void doWeek(View view) {
		loadReport("week");
	}

	public void doMonth(View view) {
		loadReport("month");
	}

	private void loadReport(String type) {
		new AsyncTask<String, Void, SHX009Pedometer>() {
			@Override
			protected SHX009Pedometer doInBackground(String... params) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("Serialnumber", getSerialNumber());
				// params[0] is the type given to execute, for example week from doWeek.
				param.put("Type", params[0]);
				return ApiClient.call("GetSHX009PedometerReport", param, SHX009Pedometer.class);
			}

			@Override
			protected void onPostExecute(SHX009Pedometer report) {
				// A null report leaves the previous numbers on screen and only shows a toast.
				if (report != null) {
					countView.setText(String.valueOf(report.getValue()));
					mileageView.setText(NumberUtil.format(report.getMi(), 5));
				} else {
					showToast(getLocalizedText(ResourceUtil.string(context, "get_device_info_false")));
				}
			}
		}.execute(type);
	}
}
