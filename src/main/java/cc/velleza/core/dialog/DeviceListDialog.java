/*
 * Shows a pull-to-refresh, pageable list of devices in a dialog, starting from the set the caller
 * passes in. Its package-private fields are the state shared with the listener, handler and task
 * classes here, which read and write them directly: paging counters, the latest server result, the
 * adapter and the list view. Pulls go through refreshListener, which posts its tasks to handler,
 * so handler has to exist before the first pull. Row taps go through itemClickListener.
 */
package cc.velleza.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cc.velleza.core.adapter.DeviceListAdapter;
import cc.velleza.core.entity.DeviceSearchOpt;
import cc.velleza.core.entity.MobileDevicAndLocationSet;
import cc.velleza.core.util.DeviceSelectCallback;
import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.XListView;
import cc.velleza.core.view.XListView.IXListViewListener;

import java.util.Date;

/**
 * This the DeviceList dialog
 *
 */
public class DeviceListDialog extends Dialog {
	/**
	 * Refresh and load-more ask for page pageIndex with size pageSize × pageCount. After two
	 * load-mores, pageCount is 3, so 60 rows are requested from page 1.
	 */
	int pageIndex = 1;
    int pageSize = 20;
    int pageCount = 1;
    /**
     * Rows shown on open and used to resolve row taps. Refresh and load-more replace its rows with
     * each successful result.
     */
    MobileDevicAndLocationSet initialDevices;
    DeviceSearchOpt searchOpt;
    
    XListView listView;
    Context context;
	Handler handler;
	DeviceListAdapter adapter;

	/**
	 * Latest server result. It is null when the last call returned nothing.
	 */
	MobileDevicAndLocationSet deviceSet;

	/**
	 * May be null, in which case a tap only stores the selection.
	 */
	DeviceSelectCallback callback = null;

	IXListViewListener refreshListener = new DeviceListRefreshListener(this);
    AdapterView.OnItemClickListener itemClickListener = new DeviceListItemClickListener(this);
    Handler loadHandler = new DeviceListHandler(this);
	Runnable loadTask = new DeviceListLoadTask(this);
	
	public DeviceListDialog(Context context, int theme, DeviceSelectCallback callback, 
			MobileDevicAndLocationSet initialDevices) {
		super(context, theme);
		this.context = context;
		this.callback = callback;
		this.initialDevices = initialDevices;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context, "layout_xlistview"));
		
		initViews();
		setupAdapter();
		// Created on the thread that runs onCreate, so the tasks posted to it run on that thread.
		handler = new Handler();
	}

	private void setupAdapter() {
		// With no initial set, no adapter is attached here.
		if(initialDevices != null) {
			adapter = new DeviceListAdapter(context);
			adapter.setData(initialDevices.getRows());
			listView.setAdapter(adapter);
		}
	}

	private void initViews() {
		listView = (XListView) findViewById(ResourceUtil.getViewId(context, "xlist"));
		listView.setXListViewListener(refreshListener);
		//add empty view for ListView
		View emptyView = findViewById(ResourceUtil.getViewId(context, "empty"));
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);
		listView.setPullLoadEnable(true);
	}
	
	/**
	 * Stops both the refresh and the load-more indicators, whichever was active, and stamps the
	 * current local time as the refresh time. The tasks call it even when their request failed.
	 */
	final void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		//设置list view刷新时间
		listView.setRefreshTime("刷新时间" + new Date().toLocaleString());
	}
}
