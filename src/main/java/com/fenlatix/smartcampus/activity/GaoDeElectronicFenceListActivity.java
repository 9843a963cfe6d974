/*
 * Shows the signed-in user's electronic fences as a pull-to-refresh list, fetched in pages through
 * GeographyBusiness and rebuilt in a Handler when replies arrive. loadPage sends request 25, and
 * reply 402 turns each Device_Geography into a name/id/icon row map in items while keeping
 * geographies in the same order. The refreshing flag tells the handler whether a reply replaces
 * the list (false or null) or is appended to it (true). Tapping a row, or choosing "查看", stores
 * that fence in VellezaConfig.CurGeography before opening GaoDeElectronicFenceActivity; the add
 * paths open it without setting one. Deleting sends request 88 with the row's id, and reply 1409
 * removes that row.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.velleza.core.adapter.ListItemAdapter;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.Device_Geography;
import com.fenlatix.smartcampus.entity.Device_GeographySearchOpt;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.request.GeographyBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GaoDeElectronicFenceListActivity extends TemplateActivity {

    protected LogUtil.AndroidLogger logger = LogUtil.getLogger(this);
    ListItemAdapter adapter;
    ListView listView;
    LayoutInflater inflater;
    /**
     * Row maps with keys "name", "id" and "pic", kept index-aligned with geographies so one list
     * position picks the same fence in both.
     */
    List<Map<String, Object>> items;
    GeographyBusiness requester;
    /**
     * Fences in the same order as items; it is replaced by a new list on every reply that is not
     * appended.
     */
    protected List<Device_Geography> geographies;
    PullToRefreshLayout refreshLayout;
    /**
     * Page most recently requested; pull-ups increase it, and an empty reply steps it back.
     */
    int pageIndex;
    /**
     * Null until onResume sets it. False means the next reply replaces the list (first load or
     * pull-down), and true means it is appended (pull-up).
     */
    Boolean refreshing = null;
    private Handler handler;
    private Button addButton;
    /**
     * Row last long-pressed, read later by the context menu and by the delete reply; -1 until a
     * long press happens.
     */
    int selectedPosition = -1;

     /**
      * Remembers the pressed row before opening the context menu, because onContextItemSelected
      * gets only the menu item and looks the row up through selectedPosition.
      */
     private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                       long id) {
            selectedPosition = position;
            parent.showContextMenu();
            return false;
        }
    };

    /**
     * The position indexes geographies directly, which works because the handler adds rows and
     * fences in the same order.
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (geographies != null) {
                Device_Geography item = geographies.get(position);
                VellezaConfig.CurGeography = item;
                Intent intent = new Intent(getApplicationContext(), GaoDeElectronicFenceActivity.class);
                openActivity(intent);
            }
        }
    };

    /**
     * The loading indicator shown here is hidden by the handler once a reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.showLoading(null);
        setElastic(false);
    }

    /**
     * Clears the chosen fence so that an add opened after coming back does not carry over the last
     * fence viewed. The first page is then reloaded in replace mode every time the screen becomes
     * visible.
     */
    @Override
    protected void onResume() {
        VellezaConfig.CurGeography = null;
        super.onResume();
        refreshing = false;
        loadPage(1, 20);
    }

    /**
     * Puts the pull-to-refresh layout into bodyContent, adds the "添加" button to the footer and
     * binds the adapter to items. Map key "name" feeds R.id.label and "pic" feeds R.id.icon. The
     * handler mutates the same items list later. setupHandler needs the requester created here, so
     * this must run before it.
     */
    @Override
    protected void findViews() {
        super.findViews();
        inflater = LayoutInflater.from(this);
        refreshLayout = (PullToRefreshLayout) inflater.inflate(R.layout.activity_main, null);
        listView = (ListView) refreshLayout.findViewById(R.id.content_view);
        bodyContent.addView(refreshLayout);
        titleView.setText("电子围栏");

        addButton = new Button(this);
        addButton.setBackgroundResource(R.drawable.bt_layout);
        addButton.setClickable(true);
        addButton.setText("添加");
        addButton.setTextSize(12);
        addButton.setTextColor(Color.WHITE);
        addButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        footer.addView(addButton);

        items = new ArrayList<Map<String, Object>>();
        requester = GeographyBusiness.getInstance(this);


        adapter = new ListItemAdapter(this, items, R.layout.listitem_record,
                new String[]{"name", "pic"}, new int[]{R.id.label, R.id.icon});
        listView.setAdapter(adapter);

    }

    /**
     * With data the list gets a plain white background; when empty it shows the login_bg drawable
     * instead.
     */
    @Override
    protected void setBodyBackground(boolean hasData) {
        if (hasData) {
            listView.setBackgroundDrawable(null);
            listView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            listView.setBackgroundResource(R.drawable.login_bg);
        }
    }

    /**
     * Menu ids 0, 1 and 2 are the add, delete and view entries built in onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent = new Intent(getApplicationContext(), GaoDeElectronicFenceActivity.class);
        switch (item.getItemId()) {
            case 0:
                openActivity(intent);
                break;
            case 1:
                // The fence id comes from the row map at selectedPosition; request 88 is answered
                // through the handler as 1408 or 1409.
                String fenceId = (String) items.get(selectedPosition).get("id");
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Id", fenceId);
                if (params != null) {
                    requester.execute(88, params, true);
                }
                break;
            case 2:
                if(geographies != null){
                    // Viewing goes through geographies rather than items because the fence screen
                    // needs the whole Device_Geography object.
                    Device_Geography geography = geographies.get(selectedPosition);
                    VellezaConfig.CurGeography = geography;
                    openActivity(intent);
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Uses refreshLayout, listView and addButton, which findViews creates.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Reload from page 1 with whole pages of 20 enough to cover what is shown: 60
                // loaded rows give one request of size 60, 23 rows size 40, 12 rows size 20. The
                // next pull-up then goes on from the last of those pages.
                refreshing = false;
                int pageSize = (items.size() + 19) / 20 * 20;
                if (pageSize <= 20) {
                    pageSize = 20;
                }
                loadPage(1, pageSize);
                // loadPage has just set pageIndex to 1, so this line must come after it to record
                // how many 20-row pages the reload covered.
                pageIndex = pageSize / 20;
            }

            // Marks the reply as an append, so the handler keeps the rows already shown.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                refreshing = true;
                ++pageIndex;
                loadPage(pageIndex, 20);
            }
        });

        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {

                // The ids passed here (0 add, 1 delete, 2 view) are the cases handled in
                // onContextItemSelected.
                menu.add(0, 0, 0, "添加");
                menu.add(0, 1, 0, "删除");
                menu.add(0, 2, 0, "查看");
            }
        });
        listView.setOnItemClickListener(clickListener);
        listView.setOnItemLongClickListener(longClickListener);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GaoDeElectronicFenceActivity.class);
                openActivity(intent);
            }
        });
    }

    @Override
    protected void setupHandler() {
        // Reply codes: 402 carries a page of fences, 1408 and 1409 report a failed or successful
        // delete, and any other code is shown as an error.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 402:
                        activity.hideLoading();
                        activity.showMessage(true, null);

                        EasyUIDataGrid<Device_Geography> result = (EasyUIDataGrid<Device_Geography>) msg.obj;
                        List<Device_Geography> list = result.getRows();
                        if (list != null && !list.isEmpty()) {
                            // A replace-mode reply clears the rows and starts a new geographies
                            // list before the new page is added. An append keeps both lists and
                            // adds to their ends.
                            if (refreshing == null || !refreshing) {
                                items.clear();
                                geographies = new ArrayList<Device_Geography>();
                                adapter.notifyDataSetChanged();
                            }
                            geographies.addAll(list);
                            for (Device_Geography item : list) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("name", item.getName());
                                map.put("id", item.get_id());
                                map.put("pic", R.drawable.icon_fence);
                                items.add(map);
                            }

                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Only a pull gesture's indicator is closed here. The background is
                            // reset only after a reload, because an append cannot leave the list
                            // empty.
                            if (refreshing != null) {
                                if (refreshing) {
                                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                } else {
                                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    if (items.size() == 0) {
                                        listView.setVisibility(View.GONE);
                                        setBodyBackground(false);
                                    } else {
                                        setBodyBackground(true);
                                    }
                                }
                            }
                        } else {
                            showMessage(true, "所有数据已经加载完毕!");
                            // No rows came back, so the page number is stepped back and the next
                            // pull-up asks for the same page again; a reload that finds none
                            // empties the list and starts again from page 1.
                            pageIndex--;
                            if (refreshing == null || !refreshing) {
                                items.clear();
                                geographies = new ArrayList<Device_Geography>();
                                adapter.notifyDataSetChanged();
                                pageIndex = 0;
                                setBodyBackground(false);
                            }
                            // Closes whichever pull indicator the request started, even though the
                            // reply had no rows.
                            if (refreshing != null) {
                                if (refreshing) {
                                    refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                } else {
                                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                }
                            }
                        }
                        // Hides the loading indicator shown in onCreate.
                        hideLoading();
                        break;
                    case 1408:
                        activity.showMessage(true, "电子围栏删除失败!");
                        break;
                    // On successful delete the row and its fence are removed only when the
                    // remembered position is still inside the list.
                    case 1409:
                        activity.showMessage(true, "电子围栏删除成功!");
                        if(items != null && selectedPosition >= 0 && selectedPosition < items.size()){
                            items.remove(selectedPosition);
                            geographies.remove(selectedPosition);
                            adapter.notifyDataSetChanged();
                        }
                        // Notifies the adapter even when no row was removed, so the list redraws
                        // either way.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // Any other code, including failed list requests, ends loading and calls
                    // showMessage with false.
                    default:
                        activity.hideLoading();
                        activity.showMessage(false, null);
                        break;
                }

            }
        };
        requester.setHandler(handler);
    }

    /**
     * Builds listitem_record rows that always show the fence icon with the map's "name" text, and
     * reuses row views through ViewHolder.
     */
    class MyBaseAdapter extends BaseAdapter {
        GaoDeElectronicFenceListActivity activity;
        private List<Map<String, Object>> items;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated only when the ListView has none to recycle. Its holder is
            // stored in the tag so the two findViewById lookups happen once per view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = activity.inflater.inflate(
                        R.layout.listitem_record, parent, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.label = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.icon.setImageResource(R.drawable.icon_fence);

            Map<String, Object> item = items.get(position);
            holder.label.setText(item.get("name").toString());

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView label;
        }
    }

    /**
     * Records the requested page and sends request 25 with the user's serial number, page and
     * size. If no user is stored under "user", no request is sent and no reply comes back.
     */
    private void loadPage(int page, int size) {
        pageIndex = page;
        R_Users user = (R_Users) this.getStored("user");
        if (user != null) {
            Device_GeographySearchOpt searchOpt = new Device_GeographySearchOpt();
            searchOpt.setSerialnumber(user.getSerialnumber());
            searchOpt.setPageIndex(page);
            searchOpt.setPageSize(size);

            Map<String, Object> param = new HashMap<String, Object>();
            param.put("opt", searchOpt);
            requester.execute(25, param, true);
        }
    }
}
