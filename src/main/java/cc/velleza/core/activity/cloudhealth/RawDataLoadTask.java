/*
 * Loads raw samples for a device serial number in the background into the activity's rawData and
 * then draws the chart. Like the serial-number task, it keeps the history list in the static
 * VellezaCoreConfig.CusSHX009DataItemHistory, searches for it only while that field is null, and
 * uses the FileName of its first entry as the cache key. onPreExecute opens a progress dialog on
 * the activity, doInBackground runs loadRawData, and onPostExecute passes the result to
 * applyRawResult. rawData is neither released nor cleared here, so samples are appended to
 * whatever it already holds.
 */
package cc.velleza.core.activity.cloudhealth;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.SHX009DataItemHistorySet;
import cc.velleza.core.entity.SHX009ResultDataRow;
import cc.velleza.core.entity.SearchBox_SHX009DataItem;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RawDataLoadTask extends AsyncTask<String, Void, double[][]> {
	final ActivityElectrocarDiogram activity;
	
	RawDataLoadTask(ActivityElectrocarDiogram activity){
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		// 显示数据加载进度对话框
		String title = this.activity.getResources().getString(
				ResourceUtil.getStringId(activity.context,
				"on_load_data"));
		String desc = this.activity.getResources().getString(
				ResourceUtil.getStringId(activity.context,
				"on_load_data_wait"));
		this.activity.progressDialog = ProgressDialog
				.show(this.activity, title, desc, true);
		super.onPreExecute();
	}

	@Override
	protected double[][] doInBackground(String... params) {
		return this.loadRawData(params);
	}

	@Override
	protected void onPostExecute(double[][] chartData) {
		this.applyRawResult(chartData);
	}

	/**
	 * 更新UI
	 */
	protected void applyRawResult(double[][] chartData) {
		// The dialog is dismissed even when chartData is null.
		this.activity.progressDialog.dismiss();
		if (chartData != null) {
			this.activity.drawChart(chartData);
		}
		super.onPostExecute(chartData);
	}

	protected double[][] loadRawData(String... params) {
		// 优先从文件缓存读取，没有缓存时从网络接口获取
		SHX009ResultDataRow[] rows = null;
		// Null on the first pass, false after rows without a Raw row while rawData is empty
		// (forces a network fetch), true once a Raw row was seen.
		Boolean isSuc = null;
		while(true){
			// rows is declared outside the loop, so the history and cache blocks below run on a
			// later pass only if the refetch returned null.
			if(isSuc != null && !isSuc){
				// 没有原始数据时重新从网络接口获取
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("Serialnumber", params[0]);
				param.put("includeRaw", params[1]);
				rows = ApiClient
						.requestArray("GetSHX009DataEntityBySerialnumber",
						param, SHX009ResultDataRow.class);
				// Keyed by the first history entry; this pass follows one that found rows, which
				// needs a non-empty history list.
				activity.dataCache.save(rows, VellezaCoreConfig.CusSHX009DataItemHistory.get(0).FileName);
			}
			if(rows == null && VellezaCoreConfig.CusSHX009DataItemHistory == null){
				// 搜索历史记录
				SearchBox_SHX009DataItem searchBox = new SearchBox_SHX009DataItem();
				searchBox.setPageIndex(1);
				// Up to 1000 entries here, against 100 in the serial-number task.
				searchBox.setPageSize(1000);
				searchBox.setSerialnumber(params[0]);
				activity.historySet = 
						ApiClient.requestObject(
						"SearchSHX009DataHistory",
						"SOPT", 
						searchBox, SHX009DataItemHistorySet.class);
				// A null response leaves both the list and rows null, so the method returns the
				// chart data without parsing.
				if(activity.historySet != null){
					VellezaCoreConfig.CusSHX009DataItemHistory = activity.historySet.getRows();
				}
			}
		
			if(VellezaCoreConfig.CusSHX009DataItemHistory != null && rows == null && VellezaCoreConfig.CusSHX009DataItemHistory.size() > 0){
				activity.historyCount = VellezaCoreConfig.CusSHX009DataItemHistory.size();
				
				// 从文件加载缓存资源
				if(activity.dataCache.exists(VellezaCoreConfig.CusSHX009DataItemHistory.get(0).FileName)){
					rows = (SHX009ResultDataRow[]) activity.dataCache.load(VellezaCoreConfig.CusSHX009DataItemHistory.get(0).FileName);
				} else {
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("Serialnumber", params[0]);
					param.put("includeRaw", params[1]);
					rows = ApiClient
							.requestArray("GetSHX009DataEntityBySerialnumber",
							param, SHX009ResultDataRow.class);
					activity.dataCache.save(rows, VellezaCoreConfig.CusSHX009DataItemHistory.get(0).FileName);
				}
				
			}
			if(rows != null){
				for (SHX009ResultDataRow r : rows) {
					// Only Raw rows are read; the summary fields are left as they were.
					if ("Raw".equals(r.getKey())) {
						isSuc = true;
						List<Double> dl = r.getListValue();
						for (Double d : dl) {
							activity.rawData.add(d);
						}
					}
				}	
				// Without a Raw row this reflects whatever rawData already held. False sends the
				// loop back to the network once.
				if(isSuc == null) {
					isSuc = activity.rawData.size() != 0;
					if(!isSuc)
						continue;
				}
			}
			// Returned after a Raw row was found, after the refetch pass whatever it held, or when
			// no rows were obtained.
			return this.activity.getChartData();
		}
	}
}
