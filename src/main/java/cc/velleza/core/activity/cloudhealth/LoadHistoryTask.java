/*
 * Loads chart data for a device serial number, params[0], with params[1] sent as includeRaw, and
 * shows it on the cardiogram screen behind a progress dialog. The history list is kept in the
 * shared VellezaCoreConfig.CusSHX009DataItemHistory, which is searched while it is null, and its
 * entries' FileName values key the activity's dataCache. loadData parses rows into heartRates and
 * the average fields and returns buildChartData(). onPostExecute then shows the date of the entry
 * at historyIndex, the chart and any positive averages.
 */
package cc.velleza.core.activity.cloudhealth;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.SHX009DataItemHistory;
import cc.velleza.core.entity.SHX009DataItemHistorySet;
import cc.velleza.core.entity.SHX009ResultDataRow;
import cc.velleza.core.entity.SearchBox_SHX009DataItem;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.FormatUtil;
import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoadHistoryTask extends AsyncTask<String, Void, double[][]> {
    final ActivityCardiogram activity;

    LoadHistoryTask(ActivityCardiogram activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before doInBackground, so the modal dialog is up before any
        // network or cache access.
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

    protected double[][] loadData(String... params){
        // Null on the first pass and true after a HeartRate row. It becomes false after a pass
        // whose rows held no heart rate values.
        Boolean hasHeartRate = null;
        while (true) {
            // dataRows starts null on each pass, so a pass that finds neither history entries nor
            // cached or fetched rows returns straight away.
            SHX009ResultDataRow[] dataRows = null;
            if (hasHeartRate != null && !hasHeartRate) {
                // No heart rate data found: fetch again from the server
                Map<String, String> params_modiNet = new HashMap<String, String>();
                params_modiNet.put("Serialnumber", params[0]);
                params_modiNet.put("includeRaw", params[1]);
                dataRows = ApiClient.requestArray(
                        "GetSHX009DataEntityBySerialnumber",
                        params_modiNet, SHX009ResultDataRow.class);
                // The refetch is saved under the FileName of the entry at activity.historyIndex,
                // while the first pass reads and saves under entry 0.
                activity.dataCache.save(dataRows, VellezaCoreConfig.CusSHX009DataItemHistory.get(activity.historyIndex).FileName);
            } else {
                // The history search runs only while the shared list is null. Once set, the list
                // is reused instead of being searched again, even by later tasks.
                if(VellezaCoreConfig.CusSHX009DataItemHistory == null){
                    SearchBox_SHX009DataItem searchBoxSHX009DataItem = new SearchBox_SHX009DataItem();
                    searchBoxSHX009DataItem.setPageIndex(1);
                    // Only the first page, of up to 100 history entries, is requested.
                    searchBoxSHX009DataItem.setPageSize(100);
                    searchBoxSHX009DataItem.setSerialnumber(params[0]);
                    activity.historySet = ApiClient.request("SearchSHX009DataHistory", "SOPT",
                            searchBoxSHX009DataItem, SHX009DataItemHistorySet.class);
                    // A failed search leaves the shared list null, so no rows are loaded and the
                    // pass ends with buildChartData().
                    if(activity.historySet != null) VellezaCoreConfig.CusSHX009DataItemHistory = activity.historySet.getRows();
                }
                if(VellezaCoreConfig.CusSHX009DataItemHistory != null && VellezaCoreConfig.CusSHX009DataItemHistory.size() > 0){
                    // historyCount is set from the list size on each first pass that finds
                    // entries.
                    activity.historyCount = VellezaCoreConfig.CusSHX009DataItemHistory.size();
                    // The cache is keyed by the first entry's FileName, but the request fetches by
                    // serial number. A cached array is used as it is, even when empty.
                    if (activity.dataCache.contains(VellezaCoreConfig.CusSHX009DataItemHistory.get(0).FileName)) {
                        dataRows = (SHX009ResultDataRow[]) activity.dataCache.read(VellezaCoreConfig.CusSHX009DataItemHistory.get(0).FileName);
                    } else {
                        Map<String, String> params_modiNet = new HashMap<String, String>();
                        params_modiNet.put("Serialnumber", params[0]);
                        params_modiNet.put("includeRaw", params[1]);
                        dataRows = ApiClient.requestArray(
                                "GetSHX009DataEntityBySerialnumber",
                                params_modiNet, SHX009ResultDataRow.class);
                        activity.dataCache.save(dataRows, VellezaCoreConfig.CusSHX009DataItemHistory.get(0).FileName);
                    }
                }
            }
            if (dataRows != null) {
                // heartRates is rebuilt from this pass's HeartRate rows. Each average is cut at
                // the dot, so 64.9 becomes 64.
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
                // sends the next pass to the server once.
                if (hasHeartRate == null) {
                    hasHeartRate = activity.heartRates.size() != 0;
                    if (!hasHeartRate) {
                        continue;
                    }
                }
            }
            // Reached after a pass with heart rate data, after the refetch, or when no rows were
            // loaded.
            return activity.buildChartData();
        }
    }

    @Override
    protected void onPostExecute(double[][] doubles) {
        // The dialog is dismissed and the date shown even when loading returned null.
        activity.progressDialog.dismiss();
        if(VellezaCoreConfig.CusSHX009DataItemHistory != null
                && !VellezaCoreConfig.CusSHX009DataItemHistory.isEmpty()){
            // The date comes from the entry at historyIndex, formatted by FormatUtil, so
            // historyIndex must lie within the list's size.
            SHX009DataItemHistory history = VellezaCoreConfig.CusSHX009DataItemHistory.get(activity.historyIndex);
            if(history != null) activity.dateText.setText(FormatUtil.formatDateTime(history.getDatetime()));
        }
        if (doubles != null) {
            activity.showChart(doubles);
            // Only positive averages overwrite their text views; zero keeps the previous text.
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

}
