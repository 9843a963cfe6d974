/*
 * Lets the user pick a speed for a point chosen on the type screen and sends it as an EDOGData
 * record: a grid item or a tapped text view fills the single shared data object, then a new thread
 * runs uploadTask. Point type, coordinates and address come from the static fields of
 * DRS_SelectTypeActivity, so that screen must have stored them first.
 */
package cc.velleza.core.activity.shoukuxing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cc.velleza.core.adapter.SpeedAdapter;
import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.EDOGData;
import cc.velleza.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DRS_SelectSpeedActivity1 extends BaseActivity {

	private GridView speedGrid;
	/**
	 * One record reused by every selection; each call overwrites its fields before starting the
	 * upload thread.
	 */
	EDOGData data = new EDOGData();
	private Map params = new HashMap();

	ArrayList<SpeedItem> speedItems = new ArrayList<SpeedItem>();
	Handler handler = new SpeedSelectHandler(this);
	Runnable uploadTask = new SaveEdogDataRunnable(this);
	private Intent intent;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(moduleRes, "drs_select_speed_activity1"));
		initSpeedItems();
		initGrid();
		intent = getIntent();
		initCommonViews();
	}

	/**
	 * Twelve items from 20 to 130 in steps of 10, each with 20 as its second argument.
	 */
	private void initSpeedItems() {
		speedItems.add(new SpeedItem(this, 20, 20));
		speedItems.add(new SpeedItem(this, 30, 20));
		speedItems.add(new SpeedItem(this, 40, 20));
		speedItems.add(new SpeedItem(this, 50, 20));
		speedItems.add(new SpeedItem(this, 60, 20));
		speedItems.add(new SpeedItem(this, 70, 20));
		speedItems.add(new SpeedItem(this, 80, 20));
		speedItems.add(new SpeedItem(this, 90, 20));
		speedItems.add(new SpeedItem(this, 100, 20));
		speedItems.add(new SpeedItem(this, 110, 20));
		speedItems.add(new SpeedItem(this, 120, 20));
		speedItems.add(new SpeedItem(this, 130, 20));
	}

	private void initGrid() {
		speedGrid = (GridView) findViewById(ResourceUtil.id(moduleRes, "gv_speed_select"));
		SpeedAdapter adapter = new SpeedAdapter(this);
		adapter.setData(speedItems);
		speedGrid.setAdapter(adapter);
		speedGrid.setOnItemClickListener(new SpeedItemClickListener(this));
	}

	public void submitSpeed(SpeedItem item) {
		data.setAngle(0.0D);
		data.setType(DRS_SelectTypeActivity.pointType);
		data.setId(UUID.randomUUID());
		// Stored coordinates are divided by 1E6, e.g. 39915000 becomes 39.915 degrees.
		data.setLat(DRS_SelectTypeActivity.latitude / 1E6D);
		data.setLng(DRS_SelectTypeActivity.longitude / 1E6D);
		data.setName(DRS_SelectTypeActivity.address);
		data.setSpeed(item.getSpeed());
		// The login name comes from the config field GPS_LoginName; a value there that is not a
		// String throws ClassCastException.
		data.setLoginName((String) VellezaCoreConfig.getFieldValue(configSource, "GPS_LoginName"));
		data.setCreteTime(new Date());
		ArrayList<EDOGData> edogDatas = new ArrayList<EDOGData>();
		edogDatas.add(data);
		Thread work = new Thread(uploadTask);
		work.start();
	}

	public void onSpeedClick(View view) {
		TextView textView = (TextView) view;
		String speedStr = textView.getText().toString();
		data.setAngle(0.0D);
		data.setId(UUID.randomUUID());
		data.setLat(DRS_SelectTypeActivity.latitude / 1E6D);
		data.setLng(DRS_SelectTypeActivity.longitude / 1E6D);
		data.setName(DRS_SelectTypeActivity.address);
		// Speed is parsed from the tapped view's text, e.g. "60" gives 60.0; text that is not a
		// number throws NumberFormatException.
		data.setSpeed(Double.parseDouble(speedStr));
		data.setType(DRS_SelectTypeActivity.pointType);
		data.setLoginName((String) VellezaCoreConfig.getFieldValue(configSource, "GPS_LoginName"));
		data.setCreteTime(new Date());
		// Each tap starts a new thread running the same uploadTask instance.
		Thread work = new Thread(uploadTask);
		work.start();
	}
}
