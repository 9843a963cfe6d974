/*
 * Loads the cardiogram of the first history record for a device serial number in the background,
 * parses heart rates and summary values into the activity, and then draws the chart and summary
 * views. The device's history list is kept in the static
 * VellezaCoreConfig.CusSHX009DataItemHistory and searched for only while that field is null, and
 * the FileName of its first entry serves as the cache key for the rows. onPreExecute opens a
 * progress dialog kept on the activity, doInBackground runs loadSerialData, and onPostExecute
 * passes the result to applyResult, which dismisses it. Unlike the file-name task, the activity's
 * earlier data is not released first.
 */
package cc.velleza.core.activity.cloudhealth;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.SHX009DataItemHistorySet;
import cc.velleza.core.entity.SHX009ResultDataRow;
import cc.velleza.core.entity.SearchBox_SHX009DataItem;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从服务中根据序列号加载心电数据、解析之后更新界面
 * */
class CardiogramSerialLoadTask extends
			AsyncTask<String, Void, double[][]> {
		
		
		/**
		 * Owning activity; every result of this task is written into its fields.
		 */
		final ActivityCardiogramMoreInfo activity;
		CardiogramSerialLoadTask(ActivityCardiogramMoreInfo activity){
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
			// Kept on the activity so applyResult can dismiss it.
			this.activity.progressDialog = ProgressDialog.show(
					this.activity, title, desc, true);
			super.onPreExecute();
		}

		@Override
		protected double[][] doInBackground(String... params) {
			return this.loadSerialData(params);
		}

		@Override
		protected void onPostExecute(double[][] chartData) {
			this.applyResult(chartData);
		}

		/**
		 * Loops until a parse succeeds, one refetch is parsed or there are no rows. params[0] is the
		 * serial number and params[1] is the includeRaw flag. On the first pass isSuc is null, so
		 * the cache or history path is tried first. Once isSuc is false, the next pass fetches from
		 * the network instead.
		 */
		protected double[][] loadSerialData(String... params) {
			// 优先从文件缓存读取，没有缓存时从网络接口获取
			Boolean isSuc = null;
			while(true){
				SHX009ResultDataRow[] rows;
				if(isSuc != null && !isSuc){
					// 没有心率数据时重新从网络接口获取
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("Serialnumber", params[0]);
					// params[1] is passed through as the includeRaw value as given.
					param.put("includeRaw", params[1]);
					rows = ApiClient
							.requestArray("GetSHX009DataEntityBySerialnumber",
							param, SHX009ResultDataRow.class);
					// Saved under the first history entry, the key the cache lookup below reads;
					// this pass runs only after an earlier pass got rows, which needs a non-empty
					// history list.
					activity.dataCache.save(rows, VellezaCoreConfig.CusSHX009DataItemHistory.get(0).FileName);
				} else {
					rows = null;
				}
				// Searched only while the shared list is null, so a list set by any earlier pass
				// or task is reused whatever serial number it was fetched for.
				if(rows == null && VellezaCoreConfig.CusSHX009DataItemHistory == null){
					// 搜索历史记录
					SearchBox_SHX009DataItem searchBox = new SearchBox_SHX009DataItem();
					searchBox.setPageIndex(1);
					// Only the first page of up to 100 entries is requested.
					searchBox.setPageSize(100);
					searchBox.setSerialnumber(params[0]);
					activity.historySet = 
							ApiClient.requestObject(
							"SearchSHX009DataHistory",
							"SOPT", 
							searchBox, SHX009DataItemHistorySet.class);
					// A null response leaves the list null, the next block is skipped, rows stay
					// null and the method returns without parsing anything.
					if(activity.historySet != null){
						VellezaCoreConfig.CusSHX009DataItemHistory = activity.historySet.getRows();
					}
				}
			
				if(rows == null && VellezaCoreConfig.CusSHX009DataItemHistory != null && VellezaCoreConfig.CusSHX009DataItemHistory.size() > 0){
					// historyCount records how many entries the list holds.
					activity.historyCount = VellezaCoreConfig.CusSHX009DataItemHistory.size();
					// Only entry 0 is loaded: a cache hit skips the network, and a miss fetches by
					// serial number and caches the rows under that entry's FileName.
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
					// Cleared on each pass, so the refetch replaces the heart rates rather than
					// appending to them.
					activity.heartRates.clear();
					for (SHX009ResultDataRow r : rows) {
						if ("HeartRate".equals(r.getKey())) {
							isSuc = true;
							List<Double> dl = r.getListValue();
							for (Double d : dl) {
								activity.heartRates.add(d);
							}
						}
						// Unlike the file-name task, these summary rows have no try block, so an
						// exception here, such as from an empty value list, leaves doInBackground.
						if ("AverageHeartRate".equals(r.getKey())) {
							List<Double> dl = r.getListValue();
							// Example: 0.8 gives "0.8", the part before the dot is "0", and the
							// value 0 later leaves its view unchanged in applyResult.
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
					}	
					// After the clear, this is false unless a HeartRate row was present. False
					// sends the loop back to fetch from the network once.
					if(isSuc == null) {
						isSuc = activity.heartRates.size() != 0;
						if(!isSuc)
							continue;
					}
				}
				// Returned after a successful parse, after the one refetch pass whatever it found,
				// or when no rows were obtained, including after a null history search.
				return activity.getChartData();
			}
		}
		/**
		 * The dialog is dismissed even when chartData is null. A view is only updated when its
		 * value is above zero, so 0 leaves its text unchanged.
		 */
		protected void applyResult(double[][] chartData) {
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
	}
