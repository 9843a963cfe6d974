/*
 * Shows a paged list of exams and, when one is tapped, fetches that exam's scores for the
 * signed-in student and opens them in ExamScoreActivity. Requests go through ExamBusiness with
 * code 7 for an exam page and code 8 for scores. Replies are handled by the Handler that
 * initHandler gives to ExamBusiness, which switches on 113, 112, 129 and 128. Pull-to-refresh and
 * load-more each post a delayed call to loadExams. loadingMore tells the handler whether a reply
 * replaces the rows or appends to them, and pageIndex tracks the last page asked for.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.velleza.core.adapter.MapListAdapter;
import cc.velleza.core.view.XListView;
import cc.velleza.core.view.XListView.IXListViewListener;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.SR_Exam;
import com.fenlatix.smartcampus.entity.PageQuery;
import com.fenlatix.smartcampus.request.ExamBusiness;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamActivity extends TemplateActivity implements IXListViewListener {

	XListView listView;

	private Handler handler;

	private LinearLayout contentView;

	private boolean loading = false;

	MapListAdapter adapter;

	/**
	 * Paired by position with viewIds, so the map key "examName" fills R.id.examName and
	 * "examTime" fills R.id.examTime.
	 */
	String[] keys = new String[] { "examName", "examTime" };
	int[] viewIds = new int[] { R.id.examName, R.id.examTime };

	ExamBusiness dataService;

	/**
	 * The page last requested: load-more raises it before asking, and an empty or failed reply
	 * steps it back.
	 */
	int pageIndex = 0;

	/**
	 * The size of the last page 1 asked for; the pages after it take the same size.
	 */
	int pageSize = 10;

	/**
	 * True only while a load-more reply is awaited; in case 113 it chooses between appending rows
	 * and replacing them.
	 */
	boolean loadingMore = false;

	/**
	 * One map per exam row holding examName, the formatted examTime, and the SR_Exam itself under
	 * "SR_Exam" for the click handler.
	 */
	List<Map<String, Object>> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		loadingMore = false;
		// Asks for page 1 of 10 rows. This uses dataService, which is only assigned in findViews,
		// so findViews must already have run.
		loadExams(1, 10);
		showLoading(null);

	}

	private void loadExams(int pi, int ps) {
		this.pageIndex = pi;
		if (pi == 1)
			pageSize = ps;
		// Count, size and total all carry ps. pageIndex is recorded before the request so that
		// reply handling can roll it back.
		PageQuery pg = new PageQuery();
		pg.setPageIndex(pi);
		pg.setPageCount(ps);
		pg.setPageSize(ps);
		pg.setTotal(ps);

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("pg", pg);
		// 请求考试列表
		dataService.request(7, data, true);
	}

	@Override
	protected void findViews() {
		super.findViews();
		setElastic(false);
		contentView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_exam, null);
		bodyContent.addView(contentView);

		listView = (XListView) contentView.findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		titleView.setText("考试列表");

		dataService = ExamBusiness.getInstance(this);
		items = new ArrayList<Map<String, Object>>();
	}

	@Override
	protected void bindListeners() {

		super.bindListeners();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The click position runs one ahead of the items index, so position 1 reads
				// items[0] and the SR_Exam stored with it in case 113.
				SR_Exam exam = (SR_Exam) items.get(position - 1).get("SR_Exam");
				Map<String, Object> data = new HashMap<String, Object>();
				// A "user" object must be stored, since its id is sent as the student. Subject -1
				// and the 0 to 100 score range go out with every score request.
				R_Users user = (R_Users) getStoredObject("user");
				data.put("SR_ExamId", exam.getId());
				data.put("R_StudentId", user.getId());
				data.put("R_SubjectId", -1);
				data.put("minScore", 0);
				data.put("maxScore", 100);
				showLoading(null);
				// 请求该考试的成绩
				dataService.request(8, data, true);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initHandler() {

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// 考试列表返回
				case 113:
					setBodyBackground(true);
					EasyUIDataGrid data = (EasyUIDataGrid) msg.obj;
					List<SR_Exam> exams = (List<SR_Exam>) data.getRows();
					if (exams != null && !exams.isEmpty()) {
						// A refresh drops the old rows before the new page is added, while an
						// append keeps them.
						if (!loadingMore) {
							items.clear();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
						for (SR_Exam exam : exams) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("examName", exam.getName());
							map.put("examTime", DateUtil.format(
									"yyyy-MM-dd HH:mm:ss", exam.getExamTime()));
							map.put("SR_Exam", exam);
							items.add(map);
						}
						trimAndStopLoading();
						// The first non-empty reply creates the adapter and attaches it to the
						// list; later replies only swap in items and notify.
						if (!loadingMore || adapter == null) {
							if (adapter == null) {
								adapter = new MapListAdapter(ExamActivity.this, items,
										R.layout.list_exam, keys, viewIds);
								listView.setAdapter(adapter);
							} else {
								adapter.setData(items);
								adapter.notifyDataSetChanged();
							}
						} else {
							// An append with no adapter yet builds it in the branch above.
							adapter.setData(items);
							adapter.notifyDataSetChanged();
						}
						hideLoading();
						Toast.makeText(ExamActivity.this, "数据加载完成",
								Toast.LENGTH_SHORT).show();
						if (items.size() == 0) {
							listView.setVisibility(View.GONE);
							setBodyBackground(loadingMore);
						}
					} else {
						// An empty page means there is no more data. Undo the increment from
						// onLoadMore and return early, which skips the background update below.
						// An empty refresh leaves no rows.
						if (!loadingMore) {
							items.clear();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
						setBodyBackground(loadingMore);
						loadingMore = false;
						pageIndex--;
						trimAndStopLoading();
						showTip(true, "所有数据已经加载完毕!");
						hideLoading();
						return;
					}
					break;
				// 考试列表加载失败
				case 112:
					// Roll back the page that failed so the next load-more asks for it again. A
					// failed refresh keeps the rows shown, which page 1 at pageSize still covers.
					if (loadingMore || items.isEmpty())
						pageIndex--;
					trimAndStopLoading();
					hideLoading();
					Toast.makeText(ExamActivity.this, "数据加载失败!", Toast.LENGTH_SHORT)
							.show();
					break;
				// 成绩返回
				case 129:
					hideLoading();
					Toast.makeText(ExamActivity.this, "数据加载完成",
							Toast.LENGTH_SHORT).show();
					data = (EasyUIDataGrid) msg.obj;
					Intent intent = new Intent(ExamActivity.this,
							ExamScoreActivity.class);
					// The rows go whole under the "scores" extra, which ExamScoreActivity reads in
					// findViews.
					intent.putExtra("scores", (Serializable) data.getRows());
					openActivity(intent);
					break;
				// 成绩加载失败
				case 128:
					hideLoading();
					Toast.makeText(ExamActivity.this, "数据加载失败!", Toast.LENGTH_SHORT)
							.show();
					break;
				}

				// The body background follows whether any rows remain; the empty-page branch
				// returns before reaching this.
				if (items.size() == 0) {
					setBodyBackground(false);
				} else {
					setBodyBackground(true);
				}
			}

		};

		dataService.setHandler(handler);

	}

	/**
	 * 裁剪列表并结束刷新/加载状态
	 * 
	 */
	final void trimAndStopLoading() {

		// 超过80条时移除最前面的80条
		if (items != null && items.size() > 80) {
			// Example: with 95 rows, index 0 is removed eighty times, which leaves the 15 newest
			// rows.
			for (int i = 0; i < 80; i++) {
				items.remove(0);
			}
		}

		// Both pull indicators are stopped whichever one started the load, and the refresh time is
		// stamped with the current time.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.format("yyyy-MM-dd HH:mm:ss",
				new Date(System.currentTimeMillis())));

	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			public void run() {
				loadingMore = false;
				// Example: with 35 rows shown, the request is page 1 of 35, which also sets
				// pageSize to 35 for later pages. With fewer than 21 rows it asks for 20.
				int ps = items.size() > 20 ? items.size() : 20;
				loadExams(1, ps);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {
				// Set before the request so that the reply is appended; the work runs 2000 ms
				// after the pull.
				loadingMore = true;
				pageIndex++;
				loadExams(pageIndex, pageSize);
			}
		}, 2000);

	}
}
