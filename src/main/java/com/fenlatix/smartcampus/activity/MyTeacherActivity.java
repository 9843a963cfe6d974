/*
 * Shows the list of teachers. findViews inflates the layout, switches off pull-to-refresh and
 * load-more, and creates the loader, the image loader and the empty teacherItems list. loadData
 * registers TeacherListHandler on the loader, and onCreate requests the list with an empty
 * parameter map while a progress dialog shows. The handler, TeacherListAdapter and
 * TeacherItemClickListener all work on this activity's package-visible fields, so teacherItems,
 * fromKeys and toViewIds are shared state between them.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.image.loader.ImageLoader;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.request.UserListBusiness;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.view.XListView;
import com.fenlatix.smartcampus.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTeacherActivity extends TemplateActivity implements IXListViewListener {

	XListView listView;// 显示数据的listView
	R_Users currentUser;// 获取当前登录用户
	List<Map<String, Object>> teacherItems;// 数据集合
	LayoutInflater inflater;
	ImageLoader imageLoader;//加载图片
	/**
	 * Each key here is copied into the view at the same index of toViewIds, so the two arrays must
	 * stay the same length and order.
	 */
	String[] fromKeys = new String[] { "name", "sex", "age", "signature" };// 从查询中获取的字段
	int[] toViewIds = new int[] { R.id.T_Name,R.id.T_Sex, R.id.T_Age,R. id.T_Signature };// 显示数据的控件名称数组
	private UserListBusiness teacherDataLoader;// 教师业务对象
	private LinearLayout contentView;		//当前界面的父容器

	/** 数据加载消息约定 **/
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Map<String, Object> params = new HashMap<String, Object>();
		// teacherDataLoader is only assigned in findViews, so this call depends on super.onCreate
		// having run findViews and loadData first.
		teacherDataLoader.execute(256, params, true);

		activity.showProgressDialog(null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		// 把"老师列表"界面的内容放入当前视图中
		this.setElastic(false);
		contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_myteacher, null);
		bodyContent.addView(contentView);

		// 设置在滑动到listView顶部或者底部时,无下拉上啦
		listView = (XListView) contentView.findViewById(R.id.lv_Teacher);

		// Both pull gestures are off, which is why onRefresh and onLoadMore are left empty.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);// 监听当前listview滑动

		titleView.setText(this.getResources().getString(R.string.title_my_teacher));

		inflater = LayoutInflater.from(this);

		teacherItems = new ArrayList<Map<String, Object>>();

		// TeacherListHandler compares each teacher against this user to leave the current user out
		// of the list.
		currentUser = (R_Users) getContextValue("user");
		teacherDataLoader = UserListBusiness.getInstance(this);
		imageLoader = new ImageLoader(this, imageCacheDir);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		// 为listView的子项设置点击监听
		listView.setOnItemClickListener(new TeacherItemClickListener(this));
	}

	@Override
	protected void loadData() {
		// 消息处理
		handler = new TeacherListHandler(this);
		teacherDataLoader.setHandler(handler);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
	}

}
