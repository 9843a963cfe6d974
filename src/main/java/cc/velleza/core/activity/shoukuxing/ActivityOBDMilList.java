/*
 * Queries fault codes for the device between the two dates in the edit fields, using
 * SearchRep_OBDMilList through OdbListTask. onCreate fills the fields with a default range and
 * runs one query. doQuery reads the field text again on every call, so later calls use whatever
 * dates are then entered.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cc.velleza.core.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 故障码:按起止日期查询设备的故障码
 */
public class ActivityOBDMilList extends BaseActivity {

	private EditText startDateEdit;
	private EditText endDateEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "activity_obd_mil_list"));
		initCommonViews();
		startDateEdit = (EditText) findViewById(ResourceUtil.id(this, "txt_start_date"));
		endDateEdit = (EditText) findViewById(ResourceUtil.id(this, "txt_end_date"));
		// 默认查询最近30天
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();
		// The 30L keeps the product in long arithmetic, since 30*24*3600*1000 = 2,592,000,000 does
		// not fit in an int. The start date is 30 days before now, formatted as yyyy-MM-dd.
		startDateEdit.setText(format.format(new Date(now - 30L * 24 * 3600 * 1000)));
		endDateEdit.setText(format.format(new Date(now)));
		doQuery(null);
	}

	public void doQuery(View view) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Serialnumber", getSerialNumber());
		// The text of each field is sent exactly as typed; nothing here parses it or compares the
		// two dates.
		params.put("StartTime", startDateEdit.getText().toString());
		params.put("EndTime", endDateEdit.getText().toString());
		new OdbListTask(this, (ListView) findViewById(ResourceUtil.id(this, "odb_list")), null,
				"SearchRep_OBDMilList", params).execute();
	}
}
