/*
 * Runs one list request off the UI thread and shows the rows in the given ListView through a new
 * OdbListAdapter. onPreExecute shows the progress view. doInBackground calls
 * ApiClient.requestArray with the method and params. onPostExecute hides the progress view, then
 * shows the get_device_info_false toast if the reply is null, or binds the rows otherwise.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import cc.velleza.core.adapter.OdbListAdapter;
import cc.velleza.core.entity.SHX913Response;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;

import java.util.Arrays;
import java.util.Map;

/**
 * 按给定的接口名取设备的OBD数据行,显示在列表中;progress不为null时加载期间显示它
 */
class OdbListTask extends AsyncTask<Void, Void, SHX913Response[]> {
    /**
     * Supplies the context, the toast and the localized text, as well as the adapter's context.
     */
    final BaseActivity activity;
    private final ListView listView;
    private final View progress;
    private final String method;
    private final Map<String, String> params;

    OdbListTask(BaseActivity activity, ListView listView, View progress, String method, Map<String, String> params) {
        this.activity = activity;
        this.listView = listView;
        this.progress = progress;
        this.method = method;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected SHX913Response[] doInBackground(Void... voids) {
        return ApiClient.requestArray(method, params, SHX913Response.class);
    }

    @Override
    protected void onPostExecute(SHX913Response[] rows) {
        if (progress != null) {
            // The progress view is hidden before the null check, so it also disappears when the
            // request fails.
            progress.setVisibility(View.GONE);
        }
        if (rows == null) {
            activity.showToast(activity.getLocalizedText(ResourceUtil.string(activity.context, "get_device_info_false")));
            return;
        }
        // Each reply gets a fresh adapter, so a new request replaces the previous rows instead of
        // adding to them.
        OdbListAdapter adapter = new OdbListAdapter(activity);
        // Arrays.asList wraps the array in a fixed-size list without copying it.
        adapter.setData(Arrays.asList(rows));
        listView.setAdapter(adapter);
    }
}
