/*
 * Shows leave requests in a pull-to-refresh list with two tabs that split them by State, and loads
 * them page by page through the LeaveBusiness connector. loadPage sends request 264, and the
 * handler built in initHandler takes the reply. It appends to or replaces the rows in leaveItems,
 * trims them in finishRefresh, copies the matching ones into filteredItems through filterItems,
 * and binds a SimpleAdapter over filteredItems. onRefresh, onLoadMore and the handler share
 * pageIndex and loadingMore; the handler rolls pageIndex back when a page fails or comes back
 * empty. Tapping a row opens ApproveLeaveActivity with its Sleave.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.Sleave;
import com.fenlatix.smartcampus.request.LeaveBusiness;
import com.fenlatix.smartcampus.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveManageActivity extends TemplateActivity implements XListView.IXListViewListener {
	XListView listView;
	/**
	 * Every row fetched so far, each a map holding "content", "date" and the Sleave itself under
	 * "sleave".
	 */
	List<Map<String, Object>> leaveItems;
	/**
	 * Subset of leaveItems that the list shows; the adapter wraps this list object, so it is only
	 * cleared and refilled in place, never reassigned after findViews.
	 */
	List<Map<String, Object>> filteredItems;
	SimpleAdapter adapter;
	/**
	 * True selects rows whose State is non-zero (first tab); false selects rows whose State is 0
	 * (second tab).
	 */
	boolean showProcessed = true;
	private R_Users currentUser;
	private LeaveBusiness serverConnector;
	private TextView tabFirst;
	private TextView tabSecond;
	private Handler handler;
	private LinearLayout listLayout;

	/**
	 * Last page index requested; onLoadMore increments it before asking, and failed or empty
	 * replies step it back.
	 */
	int pageIndex = 0;
	/**
	 * True while the pending reply should be appended rather than replace the rows; onLoadMore
	 * sets it, and onRefresh and an empty reply clear it.
	 */
	boolean loadingMore = false;

	String[] adapterKeys = { "content", "date" };
	int[] adapterViewIds = { R.id.item_text_upDateDate, R.id.item_date_upDateDate };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 此类页面要做3个操作1、父类的空方法（即：此类需要定义的），函数初始化   2、需要find的相同控件：（找到页面可引用的控件） 
		//3、找到恰当的位置要写上父类特有的function（浮上层条....）。
		super.onCreate(savedInstanceState);
		// Needs leaveItems to exist already; it is created in findViews, not here.
		this.leaveItems.clear();
		// The first load asks for page 0 with 20 rows. onLoadMore and onRefresh use the
		// same page size.
		this.loadPage(0, 20);
	}

	/**
	 * Sends one list request; the reply arrives later as message 4225 or 4224 on the handler that
	 * initHandler registers with serverConnector.
	 */
	private void loadPage(int pageIndex, int pageSize) {
		Sleave.PageSHelp helper = new Sleave.PageSHelp();
		helper.PageIndex = pageIndex;
		helper.PageSize = pageSize;
		HashMap<String, Object> map = new HashMap<>();
		map.put("opt", helper);
		// request code for the leave list
		this.serverConnector.request(264, map, true);
	}

	@Override
	protected void findViews() {
		super.findViews();
		this.setElastic(false);
		this.listLayout = (LinearLayout) LayoutInflater.from(this.baseActivity).inflate(R.layout.layout_servicelist_approval, null);
		this.bodyContent.addView(this.listLayout);
		this.tabFirst = (TextView) this.listLayout.findViewById(R.id.tabfirst);
		this.tabSecond = (TextView) this.listLayout.findViewById(R.id.tabsecond);
		this.listView = (XListView) this.listLayout.findViewById(R.id.listmessageview);
		this.currentUser = (R_Users) this.getCacheObject("user");
		this.listView.setPullLoadEnable(true);
		this.listView.setPullRefreshEnable(true);
		this.listView.setXListViewListener(this);
		this.titleView.setText(this.getResources().getString(R.string.maintance_info_leave));
		this.serverConnector = LeaveBusiness.getInstance(this.baseActivity);
		this.leaveItems = new ArrayList<Map<String, Object>>();
		this.filteredItems = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void initHandler() {
		super.initHandler();
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// request failed
				case 4224:
					// Undoes the pageIndex++ from onLoadMore, so the next pull asks for the same
					// page again. A failed refresh keeps the rows and their last page; with no
					// rows shown, the next pull asks for page 0.
					if (LeaveManageActivity.this.loadingMore || LeaveManageActivity.this.leaveItems.isEmpty())
						LeaveManageActivity.this.pageIndex--;
					LeaveManageActivity.this.finishRefresh();
					LeaveManageActivity.this.baseActivity.dismissLoading();
					Toast.makeText(LeaveManageActivity.this.baseActivity, "数据加载失败!", Toast.LENGTH_SHORT).show();
					break;
				// page of leave requests received
				case 4225: {
					EasyUIDataGrid<Sleave> data = (EasyUIDataGrid<Sleave>) msg.obj;
					List<Sleave> rows = data.getRows();
					// A null or empty page is treated as the end of the data.
					if (rows != null && !rows.isEmpty()) {
						if (!LeaveManageActivity.this.loadingMore) {
							// A refresh reply holds every reloaded row, so it replaces the old
							// rows instead of adding to them.
							LeaveManageActivity.this.leaveItems.clear();
							if (LeaveManageActivity.this.adapter != null) {
								LeaveManageActivity.this.adapter.notifyDataSetChanged();
							}
						}

						for (Sleave item : rows) {
							HashMap<String, Object> map = new HashMap<>();
							map.put("content", item.getReason());
							map.put("date", item.getUpdateDate());
							map.put("sleave", item);
							LeaveManageActivity.this.leaveItems.add(map);
						}
						// Trimming runs before filtering, so filteredItems never keeps rows that
						// finishRefresh has just dropped.
						LeaveManageActivity.this.finishRefresh();
						LeaveManageActivity.this.filterItems(LeaveManageActivity.this.showProcessed);
						// A refresh rebuilds the adapter over filteredItems. A load-more only
						// notifies, because the existing adapter already wraps that same list;
						// with no adapter yet, it builds one as a refresh does.
						if (!LeaveManageActivity.this.loadingMore || LeaveManageActivity.this.adapter == null) {
							LeaveManageActivity.this.adapter = new SimpleAdapter(LeaveManageActivity.this.baseActivity, LeaveManageActivity.this.filteredItems, R.layout.param_list_item_leave, LeaveManageActivity.this.adapterKeys, LeaveManageActivity.this.adapterViewIds);
							LeaveManageActivity.this.listView.setAdapter(LeaveManageActivity.this.adapter);
						} else {
							LeaveManageActivity.this.adapter.notifyDataSetChanged();
						}
						LeaveManageActivity.this.baseActivity.dismissLoading();
						Toast.makeText(LeaveManageActivity.this.baseActivity, "数据加载完成", Toast.LENGTH_SHORT).show();
					} else {
						// Nothing came back, so pageIndex is stepped back and the next load-more
						// asks for the same page again.
						LeaveManageActivity.this.loadingMore = false;
						LeaveManageActivity.this.pageIndex--;
						LeaveManageActivity.this.finishRefresh();
						LeaveManageActivity.this.baseActivity.showResult(true, "所有数据已经加载完毕!");
						LeaveManageActivity.this.baseActivity.dismissLoading();
					}
				}
					break;
				default:
					break;
				}
			}
		};
		this.serverConnector.setHandler(this.handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ApproveLeaveActivity takes the shared LeaveBusiness's handler; back here, it is taken back.
		this.serverConnector.setHandler(this.handler);
	}

	/**
	 * Keeps leaveItems small by dropping the oldest 80 rows once there are more than 80; with 85
	 * rows, 5 remain. Then it ends both the pull-down and pull-up animations and stamps the
	 * current time as the last refresh time.
	 */
	final void finishRefresh() {
		if (this.leaveItems.size() > 80) {
			for (int i = 0; i < 80; i++) {
				this.leaveItems.remove(0);
			}
		}
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
		this.listView.setRefreshTime(DateUtil.format("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis())));
	}

	/**
	 * Rebuilds filteredItems from leaveItems: true keeps rows whose State is non-zero, and false
	 * keeps rows whose State is 0. Each row's "date" is rewritten with DateUtil.formatDate of its
	 * update date, so the raw value stored by the handler is replaced before any row reaches the
	 * adapter.
	 */
	private void filterItems(boolean showAll) {
		this.filteredItems.clear();
		for (Map<String, Object> item : this.leaveItems) {
			Sleave sleave = (Sleave) item.get("sleave");
			item.put("date", DateUtil.formatDate(sleave.getUpdateDate()));
			if (showAll) {
				if (sleave.State != 0) {
					this.filteredItems.add(item);
				}
			} else {
				if (sleave.State == 0) {
					this.filteredItems.add(item);
				}
			}
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		this.listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(LeaveManageActivity.this.baseActivity, ApproveLeaveActivity.class);
				// The list position is one ahead of the index in filteredItems, so position 1
				// opens filteredItems[0].
				intent.putExtra("leave", (Serializable) LeaveManageActivity.this.filteredItems.get(position - 1).get("sleave"));
				LeaveManageActivity.this.baseActivity.openActivity(intent);
			}
		});
	}

	/**
	 * Handles both tab views: the chosen tab gets the selected background and colour, the other
	 * gets the normal ones. The stored rows are then filtered again without a server call.
	 */
	public void option(View v) {
		switch (v.getId()) {
		case R.id.tabfirst:
			this.tabFirst.setBackgroundResource(R.drawable.tab_bg_selected);
			this.tabSecond.setBackgroundResource(R.drawable.tab_bg_normal);
			this.tabFirst.setTextColor(this.getResources().getColor(R.color.Tab_on));
			this.tabSecond.setTextColor(this.getResources().getColor(R.color.alpha_min));
			this.showProcessed = true;
			break;
		case R.id.tabsecond:
			this.tabFirst.setBackgroundResource(R.drawable.tab_bg_normal);
			this.tabSecond.setBackgroundResource(R.drawable.tab_bg_selected);
			this.tabSecond.setTextColor(this.getResources().getColor(R.color.Tab_on));
			this.tabFirst.setTextColor(this.getResources().getColor(R.color.alpha_min));
			this.showProcessed = false;
			break;
		}
		this.filterItems(this.showProcessed);
		// No adapter exists before the first successful page, so a tab tap before then builds one
		// over the possibly empty filtered list.
		if (this.adapter == null) {
			this.adapter = new SimpleAdapter(this.baseActivity, this.filteredItems, R.layout.param_list_item_leave, this.adapterKeys, this.adapterViewIds);
			this.listView.setAdapter(this.adapter);
		} else {
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// The reload starts 2000 ms after the pull, posted on the activity's handler.
		this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LeaveManageActivity.this.loadingMore = false;
				// Reloads everything already shown in one request, with a minimum of 20 rows. For
				// example, 45 entries give loadPage(0, 45) and 12 entries give loadPage(0, 20).
				// The next load-more asks for the page after the last one reloaded.
				int newSize = LeaveManageActivity.this.leaveItems.size();
				if (newSize <= 20) {
					newSize = 20;
				}
				// With 45 rows this sets pageIndex to 44 / 20 = 2, so the next load-more requests
				// page 3; with 20 or fewer rows it is 0.
				LeaveManageActivity.this.pageIndex = (newSize - 1) / 20;
				LeaveManageActivity.this.loadPage(0, newSize);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag and the increment are set before the request, so the handler knows to
				// append and can undo the step on failure.
				LeaveManageActivity.this.loadingMore = true;
				LeaveManageActivity.this.pageIndex++;
				LeaveManageActivity.this.loadPage(LeaveManageActivity.this.pageIndex, 20);
			}
		}, 2000);
	}
}
