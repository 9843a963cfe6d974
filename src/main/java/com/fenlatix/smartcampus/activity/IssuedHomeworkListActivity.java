/*
 * Shows the homework list a page at a time with pull-to-refresh and load-more, and opens
 * AssignHomeworkActivity with a tapped homework or, from the add button, with none. loadPage sends
 * the request through the shared HomeworkBusiness, and the reply comes back to the Handler built
 * in initHandler. That handler turns each Hw_Homework into a row map in items, the list the
 * SimpleAdapter reads. pageIndex, pageSize and loadingMore are shared by the delayed pull
 * runnables and that handler, so a reply is applied according to the gesture that sent it.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.content.Intent;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;
import com.fenlatix.smartcampus.entity.Hw_Homework;
import com.fenlatix.smartcampus.entity.Sleave.PageSHelp;
import com.fenlatix.smartcampus.request.HomeworkBusiness;
import com.fenlatix.smartcampus.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 作业管理 - 老师版
public class IssuedHomeworkListActivity extends TemplateActivity implements
		XListView.IXListViewListener {

	/**
	 * Row map keys and the item views they fill, paired by position: "class" goes to
	 * listitem_item1_txt, "title" to item2 and "date" to item3.
	 */
	String[] fromKeys = { "class", "title", "date" };
	int[] toViewIds = { R.id.listitem_item1_txt, R.id.listitem_item2_txt,
			R.id.listitem_item3_txt };

	private LinearLayout contentLayout;
	View.OnClickListener itemClickListener;

	LayoutInflater inflater;
	SimpleAdapter adapter;
	XListView listView;
	List<Map<String, Object>> items;
	TextView emptyText;

	private ImageButton addButton;

	private HomeworkBusiness dataService;
	private Handler handler;
	
	/**
	 * Page the next load-more continues from; loadPage sets it and handleMessage may step it back
	 * after an empty or failed reply.
	 */
	int pageIndex = 0;
	// the size of the last page 0 asked for; the pages after it take the same size
	int pageSize = 20;
	/**
	 * Set by onLoadMore and cleared by onRefresh or an empty reply; while it is set, a reply's
	 * rows are appended instead of replacing the list.
	 */
	boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Relies on findViews having created items already; the first page is 20 rows, which
		// loadPage also stores as pageSize.
		items.clear();

		loadPage(0, 20);
		
		showProgressDialog(null);
	}

	/**
	 * Nothing is returned: pageIndex is set at once, pageSize only for page 0, and the rows are
	 * applied later in handleMessage.
	 */
	private void loadPage(int pg, int pagesize) {
		pageIndex = pg;
		if (pg == 0)
			pageSize = pagesize;
		PageSHelp page = new PageSHelp();
		page.setPageIndex(pg);
		page.setPageSize(pagesize);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pg", page);
		// 请求已布置的作业列表
		dataService.sendRequest(274, params, true);
	}

	@Override
	protected void findViews() {
		super.findViews();

		inflater = LayoutInflater.from(activity);

		contentLayout = (LinearLayout) inflater.inflate(
				R.layout.activity_listview, null);
		bodyContent.addView(contentLayout);

		emptyText = (TextView) contentLayout
				.findViewById(R.id.activity_listview_empty_text);
		listView = (XListView) contentLayout
				.findViewById(R.id.activity_listview);
		titleView.setText(getResources().getString(R.string.app_title_Hw));

		addButton = new ImageButton(this);
		addButton.setBackgroundResource(R.drawable.btn_home_quick_add_selector);
		// dataService is created here and used by onCreate, initHandler and onResume, so findViews
		// must run before them.
		dataService = HomeworkBusiness.getInstance(activity);
		footer.addView(addButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		items = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		// The row's tag holds its Hw_Homework, set in the adapter's getView, and it is passed on
		// as the "hw" extra; the add button below opens the same screen without it.
		itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hw_Homework hw = (Hw_Homework) v.getTag();
				Intent intent = new Intent(activity,
						AssignHomeworkActivity.class);
				intent.putExtra("hw", hw);
				activity.openActivity(intent);
			}
		};

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						AssignHomeworkActivity.class);
				activity.openActivity(intent);
			}
		});
	}

	@Override
	protected void initHandler() {
		super.initHandler();
		handler = new Handler() {

			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				switch (msg.what) {
				// 返回作业列表
				case 4385:
					EasyUIDataGrid<Hw_Homework> rets = (EasyUIDataGrid<Hw_Homework>) msg.obj;
					List<Hw_Homework> rows = rets.getRows();
					if (rows == null || rows.isEmpty()) {
						// An empty refresh leaves no rows.
						if (!loadingMore) {
							items.clear();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
						setBodyBackground(loadingMore);
						loadingMore = false;
						// For a load-more, this undoes the advance made in onLoadMore, so the next
						// pull asks for the same page again; e.g. an empty page 2 puts pageIndex
						// back to 1.
						pageIndex--;
						refreshList();
						// Hides the empty text when the reported total equals the rows kept, e.g.
						// a total of 0 with no rows.
						if (rets.getTotal() == items.size())
							emptyText.setVisibility(View.GONE);
						activity.dismissProgressDialog();
					} else {
						if (!loadingMore) { // 刷新操作
							items.clear();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}

						for (Hw_Homework item : rows) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("title", item.getTitle());
							map.put("class", item.getDeptName());
							map.put("homework", item);
							map.put(
									"date",
									DateUtil.formatDay(item
											.getUpdateDate())
											+ " "
											+ DateUtil
													.format(
															"HH:mm",
															item.getUpdateDate()));
							items.add(map);
						}
						// Runs after appending, so the 80-row trim sees the new rows: 70 shown
						// plus 20 new makes 90, trimmed to the last 10.
						refreshList();
						emptyText.setVisibility(View.GONE);

						if (items.size() == 0) {
							listView.setVisibility(View.GONE);
							setBodyBackground(loadingMore);
						}

						// The adapter is rebuilt on refresh, or on a load-more before any adapter.
						// Other load-mores keep the same adapter over the same items list and
						// only notify it.
						if (!loadingMore || adapter == null) {
							adapter = new SimpleAdapter(activity, items,
									R.layout.activity_list_item3, fromKeys,
									toViewIds) {
								@Override
								public View getView(final int position,
										View convertView, ViewGroup parent) {
									if (convertView == null) {
										convertView = inflater
												.inflate(
														R.layout.activity_list_item3,
														null);
									}

									RelativeLayout listItemLayout = (RelativeLayout) convertView
											.findViewById(R.id.listview_item3_rl);
									// Tagged on every call because a recycled view may still carry
									// another position's homework.
									listItemLayout.setTag(items.get(position)
											.get("homework"));
									listItemLayout
											.setOnClickListener(itemClickListener);

									return super.getView(position, convertView,
											parent);
								}
							};
							listView.setAdapter(adapter);
						} else
							adapter.notifyDataSetChanged();
						activity.showResult(true, null);
					}
					break;

				// 请求出错
				case 4384: {
					// Undoes the advance made in onLoadMore; a failed refresh keeps the rows
					// shown, which page 0 at pageSize still covers.
					if (loadingMore || items.isEmpty())
						pageIndex--;
					refreshList();
					if (items.size() == 0) {
						setBodyBackground(loadingMore);
						emptyText.setVisibility(View.VISIBLE);
					}
					activity.showResult(false, null);
					break;
				}

				default:
					break;
				}
			}
		};

		dataService.setHandler(handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// AssignHomeworkActivity takes the shared HomeworkBusiness's handler; back here, it is taken back.
		dataService.setHandler(handler);
	}

	/**
	 * Called from every reply branch, so the pull header or footer stops spinning even after a
	 * failure or an empty page. The trim removes one batch per call, so 170 rows become 90.
	 */
	final void refreshList() {
		// 超过80条时移除最前面的80条
		if(items.size() > 80){
			for(int i = 0; i < 80; i++)
				items.remove(0);
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.format(
				"yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		// Posted on handler, so the reload runs on the same looper that delivers the replies, 2
		// seconds after the pull.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingMore = false;
				int size = items.size();
				// Reloads everything shown as one page 0 of at least 20 rows: 35 rows shown gives
				// loadPage(0, 35), and later load-mores then ask for pages of 35.
				loadPage(0, size > 20 ? size : 20);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingMore = true;
				// Advanced before the request; the empty-page and failure branches in
				// handleMessage step it back.
				pageIndex++;
				loadPage(pageIndex, pageSize);
			}
		}, 2000);
	}
}
