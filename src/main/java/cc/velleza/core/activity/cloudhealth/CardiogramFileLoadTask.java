/*
 * Loads one cardiogram result by file name in the background, fills the activity's heart-rate list
 * and summary fields from its rows, and then draws the chart and summary views on the UI thread.
 * onPreExecute clears the activity's data and opens a progress dialog kept on the activity,
 * doInBackground runs loadFileData, and onPostExecute hands the result to applyResult, which
 * closes that dialog. Parsed values are written into the shared activity rather than returned; the
 * returned chart data is built by the activity from them through getChartData.
 */
package cc.velleza.core.activity.cloudhealth;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.entity.SHX009ResultDataRow;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
	 * 从服务中获取心电文件加载数据、解析之后更新界面
	 * */
	class CardiogramFileLoadTask extends AsyncTask<String, Void, double[][]> {
		/**
		 * Owning activity; the task reads and writes its cache, lists, summary fields, views and
		 * dialog.
		 */
		final ActivityCardiogramMoreInfo activity;
		CardiogramFileLoadTask(ActivityCardiogramMoreInfo activity){
			this.activity = activity;
		}
		
		@Override
		protected void onPreExecute() {
			this.activity.releaseData();
			
			// 显示数据加载进度对话框
			String title = this.activity.getResources().getString(
					ResourceUtil.getStringId(activity.context,
					"on_load_data"));
			String desc = this.activity.getResources().getString(
					ResourceUtil.getStringId(activity.context,
					"on_load_data_wait"));
			// Stored on the activity so applyResult can dismiss it after the background work.
			this.activity.progressDialog = ProgressDialog
					.show(this.activity, title, desc, true);
			super.onPreExecute();
		}

		@Override
		protected double[][] doInBackground(String... params) {
			return this.loadFileData(params);
		}
		
		/**
		 * 解析之后更新界面
		 */
		protected void applyResult(double[][] chartData) {
			// The dialog is dismissed whether or not chartData is null. A value of zero or less
			// leaves its view unchanged.
			this.activity.progressDialog.dismiss();
			if (chartData != null) {
				this.activity.drawChart(chartData);
				if(activity.averageHeartRate > 0)
					activity.averageHeartRateView.setText(String.valueOf(activity.averageHeartRate));
				if(activity.respiratoryRate > 0)
					activity.respiratoryRateView.setText(String.valueOf(activity.respiratoryRate));
				if(activity.averageRrInt > 0)
					activity.averageRrIntView.setText(String.valueOf(activity.averageRrInt));
				if(activity.relaxationLevel > 0)
					activity.relaxationLevelView.setText(String.format("%s", activity.relaxationLevel) + "%");
				if(activity.heartAge > 0)
					activity.heartAgeView.setText(activity.formatHeartAge(activity.heartAge));
			}

			super.onPostExecute(chartData);
		}

		@Override
		protected void onPostExecute(double[][] chartData) {
			this.applyResult(chartData);
		}
		
		/**
		 * params[0] is both the server file name and the cache key. Raw data is never requested
		 * here. The loop ends once a parse finds heart rates, after one refetch, or when there are
		 * no rows.
		 */
		protected double[][] loadFileData(String... params) {
			// Null on the first pass (cache first, else network), false after a parse that found
			// no heart rates (forces a network fetch), true once a HeartRate row has been seen.
			Boolean isSuc = null;
			while(true){
				SHX009ResultDataRow[] rows;
				if(isSuc != null && !isSuc){
					// 没有心率数据时重新从网络接口获取
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("filename", params[0]);
					param.put("includeRaw", "false");
					rows = ApiClient
							.requestArray("GetSHX009DataEntityByFileName",
							param, SHX009ResultDataRow.class);
					activity.dataCache.save(rows, params[0]);
				} else {
					rows = null;
				}
				if (rows == null) {
					
					// A cached copy skips the network; otherwise the fetched rows are saved under
					// the same file name, so the next open of this record reads from the cache.
					if(activity.dataCache.exists(params[0])){
						rows = (SHX009ResultDataRow[]) activity.dataCache.load(params[0]);
					} else {
						Map<String, Object> param = new HashMap<String, Object>();
						param.put("filename", params[0]);
						param.put("includeRaw", "false");
						rows = ApiClient
								.requestArray("GetSHX009DataEntityByFileName",
								param, SHX009ResultDataRow.class);
						activity.dataCache.save(rows, params[0]);
					}
				}
				if(rows != null){
					// Cleared on every pass, so a refetch replaces the heart rates taken from the
					// cached rows instead of appending to them.
					activity.heartRates.clear();
					for (SHX009ResultDataRow r : rows) {
						if ("HeartRate".equals(r.getKey())) {
							isSuc = true;
							List<Double> dl = r.getListValue();
							for (Double d : dl) {
								activity.heartRates.add(d);
							}
						}
						// Summary parsing has its own try block: any exception, such as from an
						// empty value list, is swallowed and that field keeps its previous value,
						// while heart rates read above stay stored.
						try {
							if ("AverageHeartRate".equals(r.getKey())) {
								List<Double> dl = r.getListValue();
								// Example: 72.6 becomes "72.6", the part before the dot is "72",
								// and parseInt gives 72, so the value is truncated, not rounded.
								String sv = String.valueOf(dl.get(0));
								if (!TextUtils.isEmpty(sv))
									sv = sv.substring(0, sv.indexOf("."));
								activity.averageHeartRate = Integer.parseInt(sv);
							}
							if ("AverageRespiratoryRate".equals(r.getKey())) {
								List<Double> dl = r.getListValue();
								String sv = String.valueOf(dl.get(0));
								if (!TextUtils.isEmpty(sv))
									sv = sv.substring(0, sv.indexOf("."));
								activity.respiratoryRate = Integer.parseInt(sv);
							}
							if ("AverageRrInt".equals(r.getKey())) {
								List<Double> dl = r.getListValue();
								String sv = String.valueOf(dl.get(0));
								if (!TextUtils.isEmpty(sv))
									sv = sv.substring(0, sv.indexOf("."));
								activity.averageRrInt = Integer.parseInt(sv);
							}
							if ("HeartAge".equals(r.getKey())) {
								List<Double> dl = r.getListValue();
								String sv = String.valueOf(dl.get(0));
								if (!TextUtils.isEmpty(sv))
									sv = sv.substring(0, sv.indexOf("."));
								activity.heartAge = Integer.parseInt(sv);
							}
							if ("AveRelaxationLevel".equals(r.getKey())) {
								List<Double> dl = r.getListValue();
								String sv = String.valueOf(dl.get(0));
								if (!TextUtils.isEmpty(sv))
									sv = sv.substring(0, sv.indexOf("."));
								activity.relaxationLevel = Integer.parseInt(sv);
							}
						} catch(Exception e){}
					}
					// Without a HeartRate row this is false, and the next pass refetches from the
					// network once; a refetch without one ends the loop.
					if(isSuc == null) {
						isSuc = activity.heartRates.size() != 0;
						if(!isSuc)
							continue;
					}
				}
				// Reached after a successful parse, after the single refetch pass whatever it
				// found, or when no rows were obtained; the chart is then built from whatever the
				// activity holds.
				return activity.getChartData();
			}
		}
	}
