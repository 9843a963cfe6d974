/*
 * Lists the user's attendance check-ins page by page, with pull-to-refresh and load-more. Each
 * page is fetched from the search API for the cached user's serial number and the current month.
 * Every returned row becomes a message record, which is saved to the local database unless a
 * record with that id already exists. After each response the adapter gets a last date and is
 * notified, and the pull layout is closed on the refresh or load-more side. Setting firstLoad lets
 * the next pre-draw pass choose between the empty view and expanding the first group.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cc.velleza.core.config.ApiAction;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableExpandableListView;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.adapter.AttendanceAdapter;
import com.fenlatix.smartcampus.common.DBManager;
import com.fenlatix.smartcampus.common.DataBaseHelper;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.MyApi;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;
import com.fenlatix.smartcampus.entity.MG_UserMsgM;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.SHX002;
import com.fenlatix.smartcampus.entity.SHX002COWResult.SHX002COW;
import com.fenlatix.smartcampus.entity.SHX520SearchCOW;
import com.fenlatix.smartcampus.gaode.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckWorkActivity extends TemplateActivity {
	private ImageButton backButton2 = null;
	/**
	 * 标题
	 */
	String title = null;

	private LinearLayout contentView;

	/**
	 * 碎片管理
	 */
	@SuppressWarnings("unused")
	private FragmentManager fragmentManager = null;

	@SuppressWarnings("unused")
	private boolean enabled = true;

	/**
	 * 考勤信息
	 */
	PullableExpandableListView listView = null;
	/**
	 * 消息内容支持对象
	 */
	private List<SHX002> shxRecords = null;

	/**
	 * 消息内容数据适配器
	 */
	AttendanceAdapter adapter = null;

	/**
	 * 进度条
	 */
	private LinearLayout progressView = null;

	Map<String, Object> requestParams = null;

	List<Map<String, Object>> records = null;

	/**
	 * Set back to true after every response and cleared after one pre-draw check, so the
	 * empty-view test runs once per response rather than once per frame.
	 */
	boolean firstLoad = true;

	LinearLayout emptyView;

	R_Users user;

	PullToRefreshLayout refreshLayout;

	/**
	 * 是否处于加载更多状态
	 */
	boolean loadingMore = false;
	/**
	 * 1-based page number. onStart and pull-to-refresh reset it to 1; load-more increments it, so
	 * two load-mores after a refresh request page 3.
	 */
	int pageIndex = 0;

	/**
	 * Time of the last row in the most recent successful page; a failed load keeps it if it is
	 * already set.
	 */
	Date lastDate = null;

	String checkInMessage;

	String checkState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showLoading(null);
		// The cached user must be present, since requestRecords and the response handler
		// dereference it.
		user = (R_Users) getCache("user");

		// contentView is assigned only in findViews, so that method must have run before these
		// lookups.
		refreshLayout = (PullToRefreshLayout) contentView
				.findViewById(R.id.refresh_view);

		listView = (PullableExpandableListView) contentView
				.findViewById(R.id.list_attendance_items);

		progressView = (LinearLayout) contentView
				.findViewById(R.id.view_progress);

		listView.setDivider(null);

		contentView.setEnabled(true);

		// 设置适配器
		this.adapter = new AttendanceAdapter(context);

		emptyView = (LinearLayout) contentView.findViewById(R.id.empty_view);

		listView.setAdapter(adapter);

		// Returning true lets drawing continue. The group count is read only while firstLoad is
		// true.
		contentView.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (firstLoad) {
							if (adapter.getGroupCount() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
								listView.expandGroup(0);
							}

							firstLoad = false;
						}
						return true;
					}
				});

		// 刷新监听事件
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				pageIndex = 1;
				// Clearing loadingMore makes the response close the layout with refreshFinish
				// instead of loadmoreFinish.
				loadingMore = false;
				requestRecords(pageIndex, 10);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				pageIndex = pageIndex + 1;
				loadingMore = true;
				requestRecords(pageIndex, 10);
			}
		});
	}

	@Override
	protected void findViews() {
		super.findViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		contentView = (LinearLayout) inflater.inflate(
				R.layout.activity_checkin_view, null);
		bodyContent.addView(contentView);
		titleView.setText("考勤记录");

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the first page each time the activity starts.
		pageIndex = 1;
		requestRecords(pageIndex, 10);
	}

	public void requestRecords(final int pageIndex, final int pageSize) {
		// A new map is made on each call; fetchGrid sends this call's model, so an overlapping
		// request keeps its own parameters.
		requestParams = new HashMap<String, Object>();

		String serialNumber = user.getSerialnumber();
		SHX520SearchCOW model = new SHX520SearchCOW();
		model.setSerialnumber(serialNumber);
		model.setPageSize(pageSize);
		model.setPageIndex(pageIndex);

		// Date.getMonth is zero-based, so March is sent as 2.
		model.setMonth(Calendar.getInstance().getTime().getMonth());
		requestParams.put("opt", model);

		// The executor is given three callbacks: request fetches and parses the grid, isSuccessed
		// judges it, and response handles the outcome.
		apiExecutor.execute(MyApi.getDOI(MyApi.searchCowId), new ApiAction() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean isSuccessed(Object result) {
				return hasRows((EasyUIDataGrid<SHX002COW>) result);// 判断数据源中是否有数据
			}

			@Override
			public Object request(DOG.DOI doi) {
				return fetchGrid(doi);// 请求接口并解析数据
			}

			// Posts the model wrapped under the "opt" key and fills a grid of SHX002COW rows from
			// the returned JSON.
			public EasyUIDataGrid<SHX002COW> fetchGrid(DOG.DOI doi) {
				JSONObject rawData = netHelper.postWrappedObject(doi.getO(),
						"opt", model, JSONObject.class,
						context);
				EasyUIDataGrid<SHX002COW> dataGrid = new EasyUIDataGrid<SHX002COW>();
				dataGrid.setValue(rawData, SHX002COW.class);
				return dataGrid;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void response(ReturnValue rv) {
				hideLoading();
				if (rv.isSuccess) {
					DBManager dbManager = new DBManager(context,
							DataBaseHelper.DB_NAME, null,
							DataBaseHelper.DB_VERSION, 1);
					records = new ArrayList<Map<String, Object>>();
					List<SHX002COW> cows = ((EasyUIDataGrid<SHX002COW>) rv.result)
							.getRows();
					for (SHX002COW cow : cows) {
						MG_UserMsgM record = new MG_UserMsgM();
						String type = cow.getType();// 打卡类型
						String state = cow.getState();// 打卡状态
						String deviceDate = cow.getTy();
						String cmsDate = DateUtil.format("HH时mm分", cow.getTime());// 实际打卡日期
						String serialnumber = user.getSerialnumber();
						String userName;
						// For device type 27 the record is labelled with the current device's name
						// instead of the user's name.
						if (VellezaConfig.CurDeviceType == 27) {
							userName = VellezaConfig.CurDevice.getDeviecName();// 获取设备名
						} else {
							userName = user.getUserName();// 用户名
						}

						// These fields are overwritten for each row, so after the loop they hold
						// the last row's values. For user "A" at 08:05, the message reads
						// "A在08时05分" followed by the state, the ty text and "学校".
						checkState = state + deviceDate;// 考勤结果

						checkInMessage = userName + "在" + cmsDate + state
								+ deviceDate + "学校";// 确认打卡

						record.set_id(cow.get_id());// 记录ID
						record.setCreateTime(cow.getTime());// 记录生成时间
						record.setIIsSender(true);
						record.setContext(checkInMessage);// 记录内容

						JSONObject contextData = null;
						// If building the JSON throws, the context data is left unset but the
						// record is still saved.
						try {
							contextData = new JSONObject();
							contextData.put("Type", cow.getType()).put(
									"State", cow.getState()).toString();
							record.setContextData(contextData.toString());// 上下文数据
						} catch (JSONException e) {

							e.printStackTrace();
						}

						record.setMsgType(3);
						record.setDesc("[SHX520_0084_Cow]");// 关键词
						record.setFrom(serialnumber);// 发送者
						record.setUserId(String.valueOf(user.getId()));
						record.setTo(serialnumber);
						record.setTitle(checkState);// 主题
						

						// 保存打卡
						if (!dbManager.exists(MG_UserMsgM.class, record.get_id())) {
							if (dbManager.insert(record)) {
								CheckWorkActivity.this.logger.info(
										"showSchoolCheck()", "考勤信息保存成功!");
							}

						}
					}

					// Takes the time of this page's last row, not the newest overall.
					lastDate = cows.get(cows.size() - 1).getTime();
				} else {
					ToastUtil.show(context, "没有考勤信息了");

					// If no page has ever succeeded, falls back to midnight on the 1st of the
					// current month. Milliseconds are not cleared.
					if (CheckWorkActivity.this.lastDate == null) {
						Calendar begin = Calendar.getInstance();
						begin.set(Calendar.HOUR_OF_DAY, 0);
						begin.set(Calendar.MINUTE, 0);
						begin.set(Calendar.SECOND, 0);
						begin.set(Calendar.DATE, 1);
						lastDate = begin.getTime();
					}
				}
				try {
					adapter.setLastDate(lastDate);
					adapter.notifyDataSetChanged();

					if (loadingMore) {
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					} else {
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}

					// Re-arms the pre-draw check so the empty view and group expansion follow the
					// new data.
					firstLoad = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Requires the base check to pass and at least one row, so a null or empty row list
			// makes isSuccessed return false.
			public boolean hasRows(EasyUIDataGrid<SHX002COW> grid) {
				return (super.isSuccessed(grid) && grid.rows != null && grid
						.rows.size() > 0);

			}
		});

	}

}
