/*
 * Loads one record's raw samples by file name in the background with includeRaw set to true, fills
 * the activity's rawData and then draws the chart. onPreExecute releases the activity's data and
 * opens a progress dialog, doInBackground runs loadRawFileData, and onPostExecute passes the
 * result to applyRawResult, which dismisses it. The cache is probed under params[0] but read and
 * written under the FileName of the history entry at activity.currentIndex, so the two agree only
 * when params[0] is that file name.
 */
package cc.velleza.core.activity.cloudhealth;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.SHX009ResultDataRow;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
	 * 从服务器下载心电数据的原始数据并且更新到界面上
	 * */
	class RawFileLoadTask extends AsyncTask<String, Void, double[][]> {
		final ActivityElectrocarDiogram activity;
		RawFileLoadTask(ActivityElectrocarDiogram activity){
			this.activity = activity;
		}
		
		@Override
		protected void onPreExecute() {
			// 释放大数据资源引用
			this.activity.releaseData();
			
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
			return this.loadRawFileData(params);
		}

		@Override
		protected void onPostExecute(double[][] chartData) {
			this.applyRawResult(chartData);
		}

		/**
		 * 更新UI
		 */
		protected void applyRawResult(double[][] chartData) {
			// Dismissed even when chartData is null; the chart is drawn only when there is data.
			this.activity.progressDialog.dismiss();
			if (chartData != null) {
				this.activity.drawChart(chartData);
			}
			super.onPostExecute(chartData);
		}

		protected double[][] loadRawFileData(String... params) {
			// 优先从文件缓存读取，没有缓存时从网络接口获取
			Boolean isSuc = null;
			while(true){
				SHX009ResultDataRow[] rows;
				if(isSuc != null && !isSuc){
					// 没有原始数据时重新从网络接口获取
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("filename", params[0]);
					param.put("includeRaw", "true");
					rows = ApiClient
							.requestArray("GetSHX009DataEntityByFileName",
							param, SHX009ResultDataRow.class);
					// This path needs the static history list to hold an entry at currentIndex.
					activity.dataCache.save(rows, VellezaCoreConfig.CusSHX009DataItemHistory.get(activity.currentIndex).FileName);
				} else {
					rows = null;
				}
				if (rows == null) {
					if(activity.dataCache.exists(params[0])){
						rows = (SHX009ResultDataRow[]) activity.dataCache.load(VellezaCoreConfig.CusSHX009DataItemHistory.get(activity.currentIndex).FileName);
					} else {
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("filename", params[0]);
						param.put("includeRaw", "true");
						rows = ApiClient
								.requestArray("GetSHX009DataEntityByFileName",
								param, SHX009ResultDataRow.class);
						activity.dataCache.save(rows, VellezaCoreConfig.CusSHX009DataItemHistory.get(activity.currentIndex).FileName);
					}
				}
				if(rows != null){
					// 清除原有数据
					activity.rawData.clear();
					for (SHX009ResultDataRow r : rows) {
						if ("Raw".equals(r.getKey())) {
							isSuc = true;
							List<Double> dl = r.getListValue();
							for (Double d : dl) {
								activity.rawData.add(d);
							}
						}
					}	
					// Without a Raw row this is false, and the next pass refetches with raw data
					// included, once.
					if(isSuc == null) {
						isSuc = activity.rawData.size() != 0;
						if(!isSuc)
							continue;
					}
				}
				// Returned after a Raw row was found, after the refetch pass whatever it held, or
				// when no rows were obtained.
				return this.activity.getChartData();
			}
		}
	}
