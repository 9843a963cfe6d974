/*
 * Shows a leave page with two tabs: a form for filing a leave request and a paged list of past
 * requests. Switching tabs swaps formLayout and listLayout inside tabContainer. The form submits
 * through requestService, and both the submit result and each page load come back as messages to
 * the handler built in initHandler, which fills dataList and the adapter. pageIndex, pageSize and
 * loadingMore are shared by loadPage, the pull-to-refresh and load-more callbacks and the handler,
 * which rewinds pageIndex when a page fails or comes back empty. finishLoad ends every load and
 * trims the list.
 */
package com.fenlatix.smartcampus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.velleza.core.adapter.MapListAdapter;
import cc.velleza.core.view.XListView1;
import cc.velleza.core.view.XListView1.IXListViewListener;
import cc.velleza.core.view.date.JudgeDate;
import cc.velleza.core.view.date.ScreenInfo;
import cc.velleza.core.view.date.WheelMain1;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.EasyUIDataGrid;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.Sleave;
import com.fenlatix.smartcampus.entity.PageQuery;
import com.fenlatix.smartcampus.request.LeaveBusiness;
import cc.velleza.core.view.ElasticTouchListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假列表页面
 */
public class LeaveActivity extends TemplateActivity implements
		IXListViewListener {

	private LinearLayout topLayout;
	private LinearLayout headerContainer;
	private LinearLayout tabBar2;
	private LinearLayout tabContainer;
	private TextView pendingTab;
	private TextView historyTab;
	private LinearLayout formLayout;
	private LinearLayout listLayout;
	LayoutInflater inflater;
	private boolean pendingRefresh = false;

	XListView1 listView;
	List<Map<String, Object>> dataList;

	MapListAdapter adapter;
	EditText startTimeInput;
	EditText endTimeInput;
	EditText reasonInput;
	ImageButton submitButton;

	LeaveBusiness requestService;
	private Handler handler;
	boolean loadingMore = false;
	/**
	 * When true, the next onPreDrawBody resizes formLayout; the pending tab sets it and the
	 * history tab clears it.
	 */
	private boolean needsHeightAdjust = true;

	// 当前页
	int pageIndex;
	// 每页条数: 第一页的条数，加载更多沿用
	int pageSize = 20;

	/**
	 * Uses the same pattern as the text the time picker writes and the pattern the submit handler
	 * parses, so a filled field can seed the picker again.
	 */
	DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Holds the view id of the tab last shown; the history tab listener compares against it to
	 * skip reloads.
	 */
	int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		super.findViews();
		
		// 设置body后是否抬升或回弹
		this.setElastic(false);
		
		inflater = LayoutInflater.from(this);
		topLayout = (LinearLayout) inflater.inflate(R.layout.view_leave_top,
				null);
		this.bodyContent.addView(topLayout);
		
		tabContainer = (LinearLayout) topLayout.findViewById(R.id.tabContainer);
		tabBar2 = (LinearLayout)topLayout.findViewById(R.id.tabBar2);
		headerContainer = (LinearLayout) topLayout.findViewById(R.id.headerContainer);
		pendingTab = (TextView) topLayout.findViewById(R.id.pending);
		historyTab = (TextView) topLayout.findViewById(R.id.history);
		listLayout = (LinearLayout) inflater.inflate(R.layout.view_xlistview, null);
		listView = (XListView1) listLayout.findViewById(R.id.listView);
		// Pull-down calls onRefresh and pull-up calls onLoadMore through the listener set below.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// 设置标题
		this.titleView.setText("我要请假");
		// 获取数据接口
		requestService = LeaveBusiness.getInstance(this);
		// 初始化数据集
		dataList = new ArrayList<Map<String, Object>>();

		// Starting on the pending tab builds formLayout and its inputs, which bindListeners and
		// onPreDrawBody use. It also detaches listView from listLayout, so the history case can
		// add it back.
		onTabClicked(R.id.pending);
	}

	@Override
	protected void onPreDrawBody() {
		if (needsHeightAdjust) {
			// 调整form和list的高度
			int formHeight = headerContainer.getMeasuredHeight()
					- tabBar2.getMeasuredHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) formLayout
					.getLayoutParams();
			layoutParams.height = formHeight;
			formLayout.setLayoutParams(layoutParams);
			needsHeightAdjust = false;
		}
	}

	public void option(View v) {
		onTabClicked(v.getId());
	}

	@Override
	protected void setBodyBackground(boolean hasData) {
		if (hasData) {
			listLayout.setBackgroundDrawable(null);
			listLayout.setBackgroundColor(this.getResources().getColor(R.color.mid_bg));
		} else {
			listLayout.setBackgroundResource(R.drawable.bg_date_bar);
		}
	}

	private void onTabClicked(int tabId) {

		switch (tabId) {
		case R.id.pending: {
			needsHeightAdjust = true;
			pendingTab.setBackgroundResource(R.drawable.topbar_bg_publish);
			pendingTab.setTextColor(0xffffffff);

			historyTab.setBackgroundResource(R.drawable.topbar_bg_history);

			historyTab.setTextColor(0xff666666);

			// The form is built once and kept, so text typed before switching tabs stays in the
			// inputs.
			if (formLayout == null) {
				formLayout = (LinearLayout) inflater.inflate(
						R.layout.view_leave_create, null);
				// 提交按钮
				submitButton = (ImageButton) formLayout
						.findViewById(R.id.submitButton);
				startTimeInput = (EditText) formLayout
						.findViewById(R.id.startTimeInput);
				endTimeInput = (EditText) formLayout
						.findViewById(R.id.endTimeInput);
				reasonInput = (EditText) formLayout
						.findViewById(R.id.reasonInput);

				// With no input type no keyboard opens; these fields are filled only by the time
				// picker dialog set up in bindListeners.
				startTimeInput.setInputType(InputType.TYPE_NULL);
				endTimeInput.setInputType(InputType.TYPE_NULL);
			}
			// Removing first keeps addView from getting a child that already has a parent, and
			// places the form last in the container.
			tabContainer.removeView(formLayout);
			tabContainer.addView(formLayout);

			if (listLayout != null) {
				if (adapter != null)
					adapter.notifyDataSetInvalidated();
				listLayout.setVisibility(View.GONE);
				// Detaching listView here lets the history case add it to listLayout again without
				// a parent clash.
				listLayout.removeAllViews();
			}

			formLayout.setVisibility(View.VISIBLE);

		}

			break;

		case R.id.history: {
			needsHeightAdjust = false;
			// Re-attaches the current adapter, which may be null before the first page arrives.
			listView.setAdapter(adapter);
			listLayout.addView(listView);
			this.showHistoryTab();
			break;
		}
		}
		currentTab = tabId;
	}

	private void showHistoryTab() {
		pendingTab.setTextColor(0xff666666);
		historyTab.setTextColor(0xffffffff);
		// 改变背景
		pendingTab.setBackgroundResource(R.drawable.topbar_bg_history);
		historyTab.setBackgroundResource(R.drawable.topbar_bg_publish);

		if (formLayout != null) {
			formLayout.setVisibility(View.GONE);
		}
		listLayout.setVisibility(View.VISIBLE);

		// Remove then add, as with the form, so listLayout sits once at the end of tabContainer.
		tabContainer.removeView(listLayout);

		tabContainer.addView(listLayout);
	}

	@Override
	protected void initHandler() {
		// 定义处理器
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 321:
					// UI通知 创建数据成功
					Toast.makeText(LeaveActivity.this, "数据提交成功!",
							Toast.LENGTH_SHORT).show();
					// After a successful submit the page moves to the history tab and reloads page
					// 1 from an empty list with 20 rows.
					activity.hideLoading();
					onTabClicked(R.id.history);
					dataList.clear();
					loadingMore = false;
					loadPage(1, 20);
					activity.showLoading(null);
					break;
				case 320:
					// UI通知 创建数据失败
					Toast.makeText(LeaveActivity.this, "数据提交失败!",
							Toast.LENGTH_SHORT).show();
					activity.hideLoading();
					break;
				case 512:
					// 隐藏等待框
					setBodyBackground(false);
					hideLoading();
					// UI通知 加载业务数据失败
					Toast.makeText(LeaveActivity.this, "数据加载失败!",
							Toast.LENGTH_SHORT).show();
					// Rewinds the page that failed, so the next load more asks for it again.
					pageIndex--;
					finishLoad();
					break;
				case 513:
					// 隐藏等待框
					setBodyBackground(true);
					hideLoading();

					// UI通知 加载业务数据成功
					EasyUIDataGrid result = (EasyUIDataGrid) msg.obj;
					@SuppressWarnings("unchecked")
					List<Sleave> dataLst = (List<Sleave>) result.getRows();
					// An empty page ends paging and pageIndex goes back. The body keeps the data
					// background only during load more, where rows already show; a fresh load that
					// returns nothing shows the empty background.
					if (dataLst == null || dataLst.isEmpty()) {

						showMessage(true, "所有数据已经加载完毕!");
						pageIndex--;
						setBodyBackground(loadingMore);
						loadingMore = false;
						finishLoad();

						break;
					} else {
						Toast.makeText(LeaveActivity.this, "数据加载成功!",
								Toast.LENGTH_SHORT).show();
					}

					// A fresh load or refresh replaces the rows; a load more appends to them.
					if (loadingMore == false) {
						dataList.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

					Map<String, Object> map;
					for (Sleave entity : dataLst) {
						map = new HashMap<String, Object>();
						// Each row map holds the two display strings bound to ckTitle and
						// ckSubject, plus the entity itself, which getView and the item click read
						// back.
						map.put("date", "请假日期:"
								+ DateUtil.format("yyyy-MM-dd",
										entity.getStartTime())
								+ "至"
								+ DateUtil.format("yyyy-MM-dd",
										entity.getEndTime()));
						map.put("reason", "请假原因:" + entity.getReason());
						map.put("Sleave", entity);
						dataList.add(map);
					}

					// Called before the adapter is set, so the trim above 80 rows already applies
					// to the data it shows.
					finishLoad();

					// A new adapter is built for a fresh load, or for an append when no load has
					// built one yet. Other appends reuse the existing one.
					if (!loadingMore || adapter == null) {

						adapter = new MapListAdapter(LeaveActivity.this, dataList,
								R.layout.layout_leave_item, new String[] {
										"date", "reason" }, new int[] {
										R.id.ckTitle, R.id.ckSubject }) {
							@Override
							public View getView(int position, View convertView,
									ViewGroup parent) {
								HashMap<String, Object> map;
								Sleave entity;
								ImageView statePic;
								// The row's state ImageView is cached in the view tag, so recycled
								// rows skip findViewById.
								if (convertView == null) {
									convertView = inflater.inflate(
											R.layout.layout_leave_item, parent,
											false);
									statePic = (ImageView) convertView
											.findViewById(R.id.ckPic);
									convertView.setTag(statePic);
								} else {
									statePic = (ImageView) convertView.getTag();
								}
								map = (HashMap<String, Object>) dataList
										.get(position);
								entity = (Sleave) map.get("Sleave");
								// 根据state设置图标
								switch (entity.getState()) {
								case 0:
									statePic.setBackgroundResource(R.drawable.leave_state_0);
									break;
								case 1:
									statePic.setBackgroundResource(R.drawable.leave_state_1);
									break;
								case 2:
									statePic.setBackgroundResource(R.drawable.leave_state_2);
									break;
								default:
									break;
								}

								// The same convertView goes to the base adapter, which fills the
								// date and reason texts from the row map.
								return super.getView(position, convertView,
										parent);
							}

						};
						listView.setAdapter(adapter);
					} else {
						adapter.setData(dataList);
						adapter.notifyDataSetChanged();
					}

					// 全都无数据
					if (dataList.size() == 0) {
						setBodyBackground(loadingMore);
					}
					break;
				default:
					break;
				}
			}
		};
		// Page loads and submits from requestService report to this handler, so it must be set
		// before any request is made.
		requestService.setHandler(handler);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		formLayout.setOnTouchListener(new ElasticTouchListener());

		OnClickListener listener = new TimeSelectListener();
		startTimeInput.setOnClickListener(listener);
		endTimeInput.setOnClickListener(listener);

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String sTime = startTimeInput.getText().toString();
				String eTime = endTimeInput.getText().toString();
				String reason = reasonInput.getText().toString();

				// 验证
				if (sTime == null || "".equals(sTime.trim()) || eTime == null
						|| "".equals(eTime.trim()) || reason == null
						|| "".equals(reason.trim())) {
					new AlertDialog.Builder(LeaveActivity.this)
							.setTitle("请假信息验证错误")
							.setMessage("请提交完整的请假信息！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
					return;
				}

				// 创建对象
				Sleave entity = new Sleave();
				// The logged-in user's id becomes the student id, and their name forms the title.
				R_Users user = (R_Users) getAttribute("user");

				// 属性初始化

				entity.setR_StudentId(user.getId());
				entity.setStartTime(DateUtil.parse("yyyy-MM-dd HH:mm",sTime));
				entity.setEndTime(DateUtil.parse("yyyy-MM-dd HH:mm",eTime));
				entity.setReason(reason);

				entity.setTitle(user.getUserName() + "要请假");
				// New requests start in state 0, the state getView maps to leave_state_0.
				entity.setState(0);

				// 创建接口参数
				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("entity", entity);
				// 使用网络接口进行创建数据
				requestService.request(20,
						parameters, true);

				// The loading indicator stays until the handler gets the submit result. The inputs
				// are cleared right after sending, before that result arrives.
				activity.showLoading(activity.getResources().getString(
						R.string.app_msg_loading_saving));
				
				startTimeInput.setText("");
				endTimeInput.setText("");
				reasonInput.setText("");
			}
		});

		historyTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only a switch from the other tab reloads; tapping the history tab while it is
				// shown does nothing.
				if (v.getId() != currentTab) {
					option(v);
					dataList.clear();
					loadPage(1, 20);
					activity.showLoading(null);
				}

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Row positions run one ahead of dataList indexes, so position 1 opens the first
				// entry.
				Sleave entity = (Sleave) dataList.get(position - 1).get(
						"Sleave");
				Intent intent = new Intent(LeaveActivity.this,
						LeaveDetailActivity.class);
				intent.putExtra("Sleave", entity);
				openPage(intent);
			}
		});
	}

	/**
	 * pageCount is used as the count, the page size and the total alike. The size of page 1 is kept
	 * for the pages after it.
	 */
	private void loadPage(int pageNo, final int pageCount) {
		// pageIndex records the page asked for. onLoadMore raises it before calling, and the
		// handler lowers it when that page fails or is empty.
		pageIndex = pageNo;
		if (pageNo == 1)
			pageSize = pageCount;

		// 创建分页参数对象
		PageQuery pg = new PageQuery();
		pg.setPageIndex(pageNo);
		pg.setPageCount(pageCount);
		pg.setPageSize(pageCount);
		pg.setTotal(pageCount);

		// 构造查询参数
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("pg", pg);

		// 使用网络接口进行请求
		requestService.request(32,
				parameters, true);
	}

	/**
	 * 结束列表的刷新和加载状态
	 */
	final void finishLoad() {
		
		// Keeps the list bounded by dropping the oldest 80 rows once it passes 80, e.g. 95 rows
		// leave the last 15.
		if (dataList.size() > 80) {
			// 超过80条时删除最前面的80条
			for (int i = 0; i < 80; i++) {
				dataList.remove(0);
			}
		}
		// Both calls end whichever pull state is active, whether the load was a refresh or a load
		// more.
		listView.stopRefresh();
		listView.stopLoadMore();

		listView.setRefreshTime(DateUtil.format("yyyy-MM-dd HH:mm:ss",
				new Date(System.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {

		// The reload is delayed by 2000 ms. Refreshing reloads page 1 with at least the current
		// row count, e.g. 45 rows reload as one page of 45, while 12 rows reload as 20. Later pages
		// take the same size, so page 2 starts after the rows reloaded.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// 从第一页重新加载，至少加载已有的条数
				loadingMore = false;
				int count = dataList.size();
				int pageCount = count > 20 ? count : 20;
				if (dataList != null) {
					dataList.clear();
				}
				loadPage(1, pageCount);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// With loadingMore set, the handler appends the page to dataList and reuses the
				// adapter, and an empty page keeps the data background.
				loadingMore = true;
				// 加载下一页
				loadPage(++pageIndex, pageSize);
			}
		}, 2000);
	}

	/**
	 * Opens a date and time wheel dialog for whichever EditText was tapped and writes the chosen
	 * time back into it.
	 */
	private class TimeSelectListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v instanceof EditText) {
				final EditText target = (EditText) v;
				View timepickerview = inflater.inflate(R.layout.timepicker,
						null);
				ScreenInfo screenInfo = new ScreenInfo(LeaveActivity.this);
				final WheelMain1 wheelMain = new WheelMain1(timepickerview, true);
				wheelMain.screenSize = screenInfo.getScreenSize();

				String timeText = target.getText().toString();
				// The picker opens at the field's current time when it holds a valid time,
				// otherwise at the present moment.
				Calendar calendar = Calendar.getInstance();
				if (JudgeDate.isDate(timeText, "yyyy-MM-dd HH:mm")) {
					try {
						calendar.setTime(timeFormat.parse(timeText));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH),
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE));

				new AlertDialog.Builder(LeaveActivity.this)
						.setTitle("选择时间")
						.setView(timepickerview)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String timeText = wheelMain.getTime();
										// The wheel text is split into date and time parts, and
										// each number is padded to two digits. For example, parts
										// 3 and 7 become 03 and 07 while 12 stays 12, giving the
										// yyyy-MM-dd HH:mm form that submit parses.
										String[] tmp = timeText.split(" ");
										String[] date = tmp[0].split("-");
										String[] time = tmp[1].split(":");
										timeText = "";
										int x;
										for (int i = 0; i < date.length; i++) {
											x = Integer.valueOf(date[i]);
											date[i] = x >= 0 && x <= 9 ? "0"
													+ x : String.valueOf(x);
											timeText += date[i] + "-";
										}
										// Drops the trailing separator added by the loop and adds
										// the space before the time.
										timeText = timeText.substring(0,
												timeText.length() - 1)
												+ " ";
										for (int i = 0; i < time.length; i++) {
											x = Integer.valueOf(time[i]);
											time[i] = x >= 0 && x <= 9 ? "0" + x : String.valueOf(x);
											timeText += time[i] + ":";
										}
										timeText = timeText.substring(0,
												timeText.length() - 1);
										target.setText(timeText);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();

			}
		}

	}

}
