/*
 * Shows growth records in an expandable pull-to-refresh list, fetched 40 at a time. onCreate loads
 * page 1, a pull-down reloads page 1, and a pull-up asks for the next page. loadRecords posts a
 * JSON "pg" object through apiExecutor. A reply counts as successful only when it holds rows. The
 * response then creates or updates RecordAdapter and closes the pull indicator. loadingMore, set
 * by the listeners and read in response, decides whether new rows replace or extend the shown
 * ones.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cc.velleza.core.config.ApiAction;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableExpandableListView;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.adapter.RecordAdapter;
import com.fenlatix.smartcampus.common.MyApi;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;
import com.fenlatix.smartcampus.entity.GrowUpRecord;
import com.fenlatix.smartcampus.entity.R_Users;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长记录
 *
 */
public class GrowUpRecordActivity extends TemplateActivity {
    private LinearLayout container;
    PullableExpandableListView listView;
    PullToRefreshLayout refreshLayout;
    RecordAdapter adapter;
    private R_Users user;
    /**
     * True while a pull-up is pending, so the response keeps the existing rows; a pull-down sets
     * it back to false.
     */
    boolean loadingMore = false;
    /**
     * Starts at 0 so the increment in onCreate makes the first request page 1.
     */
    int pageIndex = 0;

    @Override
    protected void findViews() {
        super.findViews();
        container = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_expandlist, null);
        listView = (PullableExpandableListView) container
                .findViewById(R.id.listview_grow_up);
        refreshLayout = (PullToRefreshLayout) container.findViewById(R.id.refresh_view);
        bodyContent.addView(container);

        titleView.setText("成长记录");
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pageIndex = 1;
                loadingMore = false;
                loadRecords(pageIndex, 40);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                ++pageIndex;
                loadingMore = true;
                loadRecords(pageIndex, 40);
            }
        });
    }

    /**
     * The parameters are final because the anonymous ApiAction reads them. Inside it, pageIndex is
     * this parameter, not the field.
     */
    private void loadRecords(final int pageIndex, final int pageSize) {
        DOG.DOI doi = MyApi.getDOI(MyApi.growUpRecords);
        apiExecutor.sendRequest(doi, new ApiAction() {
            @Override
            public Object request(DOG.DOI doi) {
                return fetchPage(doi);
            }

            @Override
            public boolean isSuccessed(Object ret) {
                return hasRows((EasyUIDataGrid<GrowUpRecord>) ret);
            }

            // Builds {"pg": {...}} with PageCount and DeptId set to 0, an empty Title, and Total
            // equal to the page size. For example, a pull-up to page 2 sends PageSize 40,
            // PageIndex 2, Total 40. If the post returns null, an empty grid is returned, which
            // hasRows then rejects.
            public EasyUIDataGrid<GrowUpRecord> fetchPage(DOG.DOI doi) {

                JSONObject param = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("PageSize", pageSize);
                    jsonObject.put("PageIndex", pageIndex);
                    jsonObject.put("PageCount", 0);
                    jsonObject.put("DeptId", 0);
                    jsonObject.put("Total", pageSize);
                    jsonObject.put("Title", "");

                    param.putOpt("pg", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject json = netHelper.post(doi.getO(), param.toString(), JSONObject.class, context);
                EasyUIDataGrid<GrowUpRecord> records = new EasyUIDataGrid<GrowUpRecord>();
                if (json != null) {
                    records.setValue(json, GrowUpRecord.class);
                }
                return records;
            }

            // Needs the base success check and at least one row, so an empty page counts as a
            // failure and response leaves the adapter untouched.
            public boolean hasRows(EasyUIDataGrid<GrowUpRecord> ret) {
                return super.isSuccessed(ret) && (ret.getRows() != null) && ret.getRows().size() != 0;
            }

            @Override
            public void response(ReturnValue retVal) {
                EasyUIDataGrid<GrowUpRecord> records = (EasyUIDataGrid<GrowUpRecord>) retVal.result;
                if (retVal.isSuccess) {
                    // The adapter is created on the first successful response; later ones hand the
                    // new rows to the same adapter, a pull-up's after the rows already shown.
                    if (adapter == null) {
                        adapter = new RecordAdapter(context, records.getRows());
                        listView.setAdapter(adapter);
                    } else {
                        if (loadingMore)
                            records.getRows().addAll(0, adapter.getItems());
                        adapter.setItems(records.getRows());
                        adapter.notifyDataSetChanged();
                    }
                }
                // The indicator is closed whether or not the request succeeded, so a failed pull
                // does not leave it spinning.
                if (loadingMore) {
                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
    }

    /**
     * Reads the stored user and loads the first page of 40 records.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.user = (R_Users) getStored("user");
        ++pageIndex;
        loadRecords(pageIndex, 40);
    }
}
