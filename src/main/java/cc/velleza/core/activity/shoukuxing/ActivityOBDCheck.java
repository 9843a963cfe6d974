/*
 * Starts an OdbListTask that calls OBDphysicalexamination with the device serial number. The task
 * shows lin_progress while the call runs and fills list_obd_check with the rows it gets back.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Bundle;
import android.widget.ListView;

import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * OBD体检:检查期间显示进度,完成后列出各检查项
 */
public class ActivityOBDCheck extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "activity_obd_check"));
		initCommonViews();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Serialnumber", getSerialNumber());
		// Because a progress view is passed, the task makes it visible before the request and
		// hides it again when the reply arrives, whether or not the request worked.
		new OdbListTask(this, (ListView) findViewById(ResourceUtil.id(this, "list_obd_check")),
				findViewById(ResourceUtil.id(this, "lin_progress")), "OBDphysicalexamination", params).execute();
	}
}
