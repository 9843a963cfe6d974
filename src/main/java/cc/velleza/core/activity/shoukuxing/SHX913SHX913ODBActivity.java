/*
 * Loads the device's reply rows through GetSHX913SHX913Resp with the serial number and lists them
 * in odb_list through OdbListTask. There is no progress view, and a failed call only shows a
 * toast.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Bundle;
import android.widget.ListView;

import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能终端服务器应答:设备上报的各项数据
 */
public class SHX913SHX913ODBActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "odblist"));
		initCommonViews();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Serialnumber", getSerialNumber());
		new OdbListTask(this, (ListView) findViewById(ResourceUtil.id(this, "odb_list")), null,
				"GetSHX913SHX913Resp", params).execute();
	}
}
