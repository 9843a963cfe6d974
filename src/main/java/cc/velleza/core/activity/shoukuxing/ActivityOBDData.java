/*
 * Loads the device's OBD state rows through GetOBDStateInfoDeviceState with the serial number and
 * shows them in odb_list through OdbListTask.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Bundle;
import android.widget.ListView;

import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * OBD状态信息
 */
public class ActivityOBDData extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "activity_obd_data"));
		initCommonViews();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Serialnumber", getSerialNumber());
		// The progress view is null, so nothing is shown while the request runs; a failed call
		// only shows a toast.
		new OdbListTask(this, (ListView) findViewById(ResourceUtil.id(this, "odb_list")), null,
				"GetOBDStateInfoDeviceState", params).execute();
	}
}
