/*
 * Shows the device's current pedometer reading. doRefresh runs on create and from the refresh
 * button, fetches the reading on a background thread, stores it in stepData and signals handler
 * with message 0. The handler class receives the activity, whose stepData and four text views are
 * package-visible.
 */
package cc.velleza.core.activity.cloudhealth;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cc.velleza.core.activity.VellezaBaseActivity;
import cc.velleza.core.entity.SHX009Pedometer;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前计步:步数、时长、热量和里程,点刷新重新获取
 */
public class ActivityPassometer extends VellezaBaseActivity {

	SHX009Pedometer stepData;
	TextView valueView;
	TextView lengthView;
	TextView kView;
	TextView miView;
	private Handler handler = new PassometerUpdateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "activity_passometer"));
		valueView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_passometer_count"));
		lengthView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_time_value"));
		kView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_reliang_value"));
		miView = (TextView) findViewById(ResourceUtil.getViewId(this, "tv_mil_value"));
		initCommonViews();
		doRefresh(null);
	}

	public void doRefresh(View view) {
		// The serial number is read on the calling thread before the worker starts, and the worker
		// only uses this final copy.
		final String serialNumber = getSerialNumber();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Serialnumber", serialNumber);
				stepData = ApiClient.call("GetSHX009PedometerCur", params, SHX009Pedometer.class);
				// Sent after every call whatever stepData now holds, so each refresh reaches the
				// handler.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}
