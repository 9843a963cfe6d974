/*
 * Loads one recording, named by params[0], in the background and shows it on the cardiogram
 * screen. Before loading it calls stopDrawing and shows a blocking progress dialog. loadData fills
 * the activity's heartRates and average fields from cached or server rows and returns
 * buildChartData(). Back on the UI thread the dialog is dismissed, and for a non-null result the
 * chart and any positive averages are shown. Every server response is saved to the activity's
 * dataCache under the file name.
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

class LoadFileTask extends AsyncTask<String, Void, double[][]> {
    final ActivityCardiogram activity;

    LoadFileTask(ActivityCardiogram activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so stopDrawing has been called
        // before the activity's data is rewritten in the background.
        activity.stopDrawing();
        String title = activity.getResources().getString(
                ResourceUtil.getStringId(activity.context, "on_load_data"));
        String message = activity.getResources().getString(
                ResourceUtil.getStringId(activity.context, "on_load_data_wait"));
        activity.progressDialog = ProgressDialog.show(activity, title, message, true);

        super.onPreExecute();
    }

    @Override
    protected double[][] doInBackground(String... params) {
        return loadData(params);
    }

    @Override
    protected void onPostExecute(double[][] doubles) {
        // The dialog is dismissed whether or not loading produced chart data. With a null result
        // the chart and texts keep what they showed before.
        activity.progressDialog.dismiss();
        if (doubles != null) {
            activity.showChart(doubles);
            // A zero or negative average leaves that text view's previous value in place.
            if(activity.averageHeartRate > 0){
                activity.averageHeartRateText.setText(String.valueOf(activity.averageHeartRate));
            }
            if(activity.averageRespiratoryRate > 0){
                activity.averageRespiratoryRateText.setText(String.valueOf(activity.averageRespiratoryRate));
            }
            if(activity.averageRrInterval > 0){
                activity.averageRrIntervalText.setText(String.valueOf(activity.averageRrInterval));
            }
        }
        super.onPostExecute(doubles);
    }

    /**
     * 加载数据
     */
    protected double[][] loadData(String... params){
        // Tri-state flag: null on the first pass, and true once a HeartRate row is seen. It
        // becomes false after a first pass without heart rate values, which triggers the one
        // server refetch.
        Boolean hasHeartRate = null;
        while (true) {
            SHX009ResultDataRow[] dataRows;
            if (hasHeartRate != null && !hasHeartRate) {
                // No heart rate data found: fetch again from the server
                Map<String, String> params_modiNet = new HashMap<String, String>();
                params_modiNet.put("filename", params[0]);
                params_modiNet.put("includeRaw", "false");
                dataRows = ApiClient.requestArray(
                        "GetSHX009DataEntityByFileName",
                        params_modiNet, SHX009ResultDataRow.class);
                activity.dataCache.save(dataRows, params[0]);
            } else {
                // On the first pass nothing has been fetched yet, so the cache is tried below.
                dataRows = null;
            }
            // This branch is also reached on the refetch pass when the server returns null, which
            // falls back to the cache.
            if(dataRows == null) {
                if (activity.dataCache.contains(params[0])) {
                    dataRows = (SHX009ResultDataRow[]) activity.dataCache.read(params[0]);
                    // A cached empty array is treated as missing and replaced by a fresh server
                    // response.
                    if(dataRows != null && dataRows.length == 0){
                        Map<String, String> params_modiNet = new HashMap<String, String>();
                        params_modiNet.put("filename", params[0]);
                        params_modiNet.put("includeRaw", "false");
                        dataRows = ApiClient.requestArray(
                                "GetSHX009DataEntityByFileName",
                                params_modiNet, SHX009ResultDataRow.class);
                        activity.dataCache.save(dataRows, params[0]);
                    }
                } else {
                    Map<String, String> params_modiNet = new HashMap<String, String>();
                    params_modiNet.put("filename", params[0]);
                    params_modiNet.put("includeRaw", "false");
                    dataRows = ApiClient.requestArray(
                            "GetSHX009DataEntityByFileName",
                            params_modiNet, SHX009ResultDataRow.class);
                    activity.dataCache.save(dataRows, params[0]);
                }
            }
            if (dataRows != null) {
                // heartRates is cleared on each pass, so after a refetch it holds only the new
                // rows' values.
                activity.heartRates.clear();
                for (int i = 0; i < dataRows.length; i++) {
                    SHX009ResultDataRow row = dataRows[i];
                    if ("HeartRate".equals(row.getKey())) {
                        List<Double> histories = row.getListValue();
                        hasHeartRate = true;
                        for (Double aDouble : histories) {
                            activity.heartRates.add(aDouble);
                        }
                    }
                    if("AverageHeartRate".equals(row.getKey())){
                        // Averages are truncated to integers by cutting the text at the dot: a
                        // value of 72.6 prints as "72.6" and parses as 72.
                        String s = String.valueOf(row.getListValue().get(0));
                        if(!TextUtils.isEmpty(s)){
                            s = s.substring(0, s.indexOf("."));
                        }
                        activity.averageHeartRate = Integer.parseInt(s);
                    }
                    if("AverageRespiratoryRate".equals(row.getKey())){
                        String s = String.valueOf(row.getListValue().get(0));
                        if(!TextUtils.isEmpty(s)){
                            s = s.substring(0, s.indexOf("."));
                        }
                        activity.averageRespiratoryRate = Integer.parseInt(s);
                    }
                    if("AverageRrInt".equals(row.getKey())){
                        String s = String.valueOf(row.getListValue().get(0));
                        if(!TextUtils.isEmpty(s)){
                            s = s.substring(0, s.indexOf("."));
                        }
                        activity.averageRrInterval = Integer.parseInt(s);
                    }
                }
                // Falls back to the list size only when no HeartRate row appeared. A false flag
                // makes the next pass refetch, once.
                if (hasHeartRate == null) {
                    hasHeartRate = activity.heartRates.size() != 0;
                    if (!hasHeartRate) {
                        continue;
                    }
                }
            }
            // Returned after a pass with heart rate data, after the refetch whatever it found, or
            // when no rows could be loaded. The result is handed to onPostExecute.
            return activity.buildChartData();
        }
    }
}
