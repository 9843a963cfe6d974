/*
 * Shows the homework list page by page in a pull-to-refresh XListView and opens a detail screen
 * when a row's detail button is tapped. onCreate asks for page 1 through the requester, and the
 * reply arrives on the handler from initHandler: what 257 carries an EasyUIDataGrid of rows and
 * 256 reports a failure. Refresh and load-more post delayed requests and set loadingMore, which
 * tells the handler whether to replace the rows or append to them. requester and homeworkList are
 * created in findViews, so requestPage only works after that has run.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;
import com.fenlatix.smartcampus.entity.Hw_Homework;
import com.fenlatix.smartcampus.entity.PageQuery;
import com.fenlatix.smartcampus.request.HomeworkBusiness;
import com.fenlatix.smartcampus.view.XListView;
import com.fenlatix.smartcampus.view.XListView.IXListViewListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HomeworkActivity extends TemplateActivity implements
		IXListViewListener {

	private FrameLayout listContainer;
	XListView listView;
	HomeworkAdapter adapter;
	Vector<Hw_Homework> homeworkList;
	private HomeworkBusiness requester;
	private Handler handler;
	/**
	 * Page last asked for; onLoadMore raises it, and an empty or failed reply lowers it again.
	 */
	int pageIndex;
	// the size of the last page 1 asked for; the pages after it take the same size
	int pageSize = 20;
	/**
	 * True while a load-more request is pending, so the reply is appended rather than replacing
	 * the rows.
	 */
	boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestPage(1, 20);
		activity.showProgress(null);
	}

	/**
	 * Sets pageIndex, and for page 1 also sets pageSize, so later load-more pages use the size of
	 * the last page 1. The same pageCount fills the PageQuery's page count, page size and total,
	 * and the query is sent under "pg".
	 */
	private void requestPage(int page, int pageCount) {
		this.pageIndex = page;
		if (page == 1)
			pageSize = pageCount;
		PageQuery pg = new PageQuery();
		pg.setPageIndex(pageIndex);
		pg.setPageCount(pageCount);
		pg.setPageSize(pageCount);
		pg.setTotal(pageCount);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("pg", pg);
		this.requester.request(16, param, true);
	}

	@Override
	protected void findViews() {
		super.findViews();
		this.setElastic(false);
		// Inflated without a parent, then attached to bodyContent by hand.
		listContainer = (FrameLayout) (LayoutInflater.from(this).inflate(
				R.layout.layout_xlistview, null));
		this.bodyContent.addView(listContainer);
		listView = (XListView) listContainer.findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		this.titleView.setText("作业列表");

		this.requester = HomeworkBusiness.getInstance(this);
		this.homeworkList = new Vector<Hw_Homework>();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
	}

	@Override
	protected void initHandler() {
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Success reply carrying the page's rows.
				case 257: {
					activity.hideProgress();
					EasyUIDataGrid dataGrid = (EasyUIDataGrid) msg.obj;
					// A refresh or first load drops the old rows before adding the new page, and
					// tells the adapter at once so its count matches the emptied list.
					if (loadingMore == false) {
						homeworkList.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					if (dataGrid.getRows() != null) {
						homeworkList.addAll(dataGrid.getRows());
					}
					// An empty or null page means nothing more to fetch. pageIndex steps back so
					// the next load-more asks for the same page again: an empty page 3 leaves
					// pageIndex at 2. The handler then stops before touching the adapter.
					if (dataGrid.getRows() == null || dataGrid.getRows().isEmpty()) {
						pageIndex--;
						finishRefresh();
						loadingMore = false;
						HomeworkActivity.this.showResult(true, "所有数据已经加载完毕!");
						break;
					}
					LayoutInflater.from(HomeworkActivity.this);

					finishRefresh();

					// The adapter is built on the first non-empty reply; after that it keeps the
					// same vector and is only notified.
					if (loadingMore == false || adapter == null) {
						if (adapter == null) {
							adapter = new HomeworkAdapter(HomeworkActivity.this,
									homeworkList);

							listView.setAdapter(adapter);
						} else {
							adapter.setItems(homeworkList);
							adapter.notifyDataSetChanged();
						}
					} else {
						adapter.setItems(homeworkList);
						adapter.notifyDataSetChanged();
					}
					activity.showResult(true, null);
					break;
				}
				case 256: {
					// This undoes the increment from onLoadMore. After a failed first request
					// pageIndex becomes 0, and the next load-more asks for page 1. A failed
					// refresh keeps the rows shown, which page 1 at pageSize still covers.
					if (loadingMore || homeworkList.isEmpty())
						pageIndex--;
					finishRefresh();
					activity.hideProgress();
					activity.showResult(false, null);
					break;
				}
				}
			}
		};
		this.requester.setHandler(handler);
	}

	@Override
	public void onRefresh() {
		// refresh
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadingMore = false;
				int pSize = homeworkList.size();
				// Page 1 is asked for at no fewer than 20 rows and at least as many as are shown.
				// With 45 rows held it asks for page 1 of 45, pageSize becomes 45, and the next
				// load-more fetches page 2, rows 46 to 90.
				requestPage(1, pSize > 20 ? pSize : 20);
			}
		}, 2000);
	}

	/**
	 * Runs after every reply. It stops both list indicators, whichever one started the
	 * request, and stamps the refresh time. With 100 rows held the trim below leaves the newest
	 * 20.
	 */
	final void finishRefresh() {
		// drop the oldest 80 items once more than 80 are held
		if (homeworkList.size() > 80) {
			for (int i = 0; i < 80; i++) {
				homeworkList.remove(0);
			}
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.format(
				"yyyy-MM-dd HH:mm:ss",
				new Date(System.currentTimeMillis())));
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadingMore = true;
				// A failed or empty reply undoes this increment.
				pageIndex++;
				requestPage(pageIndex, pageSize);
			}
		}, 2000);
	}

	/**
	 * Draws each homework row and opens HomeWorkDetailActivity for the tapped row. It keeps a
	 * reference to the activity's own homeworkList vector.
	 */
	public class HomeworkAdapter extends BaseAdapter implements
			android.view.View.OnClickListener {
		private Context context;
		private Vector<Hw_Homework> items;
		private int primaryValue;
		private int secondaryValue;
		private LayoutInflater inflater;

		public HomeworkAdapter(Context context,
				Vector<Hw_Homework> homeworkList) {
			this.context = context;
			this.items = homeworkList;
			// The context must be a BaseActivity or this cast fails.
			BaseActivity activity = (BaseActivity) context;
			primaryValue = activity.getDisplayMetric();
			secondaryValue = activity.getDisplayMetric();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View contentView = convertView;
			ViewHolder viewHolder;
			// Each row view is inflated once and its child views are cached in a ViewHolder kept
			// in the tag; recycled views reuse that holder.
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.list_item_homework,
						null);
				viewHolder = new ViewHolder();
				viewHolder.dateView = (TextView) contentView
						.findViewById(R.id.txt_date);
				viewHolder.icon = (ImageView) contentView
						.findViewById(R.id.txt_Status);
				viewHolder.contentView = (TextView) contentView
						.findViewById(R.id.txt_homeworkContext);
				viewHolder.detailButton = (ImageButton) contentView
						.findViewById(R.id.btn_details);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			// Only the first row gets the red icon; every other row gets the grey one.
			if (index == 0) {
				viewHolder.icon.setImageResource(R.drawable.redround);
			} else {
				viewHolder.icon.setImageResource(R.drawable.greyround_selector);
			}
			Hw_Homework homework = items.get(index);
			viewHolder.dateView.setText(DateUtil
					.formatDate(homework.getAddDate()));
			// Homework text is rendered as HTML.
			viewHolder.contentView.setText(Html.fromHtml(homework.getContext()));
			viewHolder.detailButton.setOnClickListener(this);
			// The row position stored here is read back in onClick to choose the item.
			viewHolder.detailButton.setTag(index);
			return contentView;
		}

		public void setItems(Vector<Hw_Homework> homeworkList) {
			this.items = homeworkList;
		}

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			Intent intent = new Intent(HomeworkActivity.this,
					HomeWorkDetailActivity.class);
			// putExtra accepts the object only because Hw_Homework is Serializable or Parcelable.
			intent.putExtra("homework", items.get(index));
			startActivity(intent);
		}

	}

	static class ViewHolder {
		TextView dateView;
		ImageView icon;
		TextView contentView;
		ImageButton detailButton;
	}

}
