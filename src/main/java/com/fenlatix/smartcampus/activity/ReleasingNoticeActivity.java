/*
 * Screen for publishing a notice to one department. findViews inflates the form and gets the
 * department loader, the MessageManager submitter and the current user. onCreate uses the user's
 * own department list, or requests the departments for the user's id when that list is null.
 * loadData gives one ReleasingNoticeHandler to both loaders, and that handler fills the spinner
 * when departments arrive and reports submit results. PublishNoticeClickListener reads
 * selectedDeptId and contentEdit directly.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.request.DepartmentBusiness;
import com.fenlatix.smartcampus.request.MessageManager;
import com.fenlatix.smartcampus.entity.R_Department;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.view.CustomerSpinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 发布系统公告界面
public class ReleasingNoticeActivity extends TemplateActivity {
	private R_Users currentUser;// 当前用户，即发布公告的人
	private Handler handler;/** 数据加载消息约定 **/
	private DepartmentBusiness departmentLoader;// 获取班级数据的Business
	/**
	 * Sentinel for no choice; PublishNoticeClickListener will not submit while it is -1.
	 */
	int selectedDeptId = -1;// 默认值为：请选择系部

	/**
	 * Null until the user's list or the loader's reply supplies it; refreshDepartments does
	 * nothing while it is null.
	 */
	List<R_Department> departments;// 系部集合的实体类
	MessageManager noticeSubmitter;// 管理员群发系统消息

	private ImageButton submitButton;// 提交按钮
	private CustomerSpinner<R_Department> departmentSpinner;// 系部列表
	private LinearLayout contentView;		//当前界面的父容器
	EditText contentEdit;	// 公告内容文本框

	@Override
	protected void findViews() {
		super.findViews();

		// 把"系统公告管理-添加系统公告"界面的内容放入当前视图中
		contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.activity_releasing_notice,
				null);
		bodyContent.addView(contentView);

		// 发布公告按钮以及文本框控件
		departmentSpinner = (CustomerSpinner<R_Department>) contentView.findViewById(R.id.releasing_CkDepartment);
		departmentSpinner.setDefaultValue(getResources().getString(R.string.hint_releasing_CkDepartment));

		submitButton = (ImageButton) contentView.findViewById(R.id.releasing_IbPublish);
		contentEdit = (EditText) contentView.findViewById(R.id.releasing_EtContent);
		noticeSubmitter = MessageManager.getInstance(activity);

		titleView.setText(getResources().getString(R.string.title_releasing_notice));
		departmentLoader = DepartmentBusiness.getInstance(activity);
		// Read here because onCreate uses currentUser right after super.onCreate, which must have
		// run findViews.
		currentUser = (R_Users) getContextValue("user");
	}

	// 获取系部数据集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The user's own department list is used when present, so no request is made.
		departments = currentUser.getR_DepartmentList();
		if (departments == null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("TeacherId", currentUser.getId());
			departmentLoader.execute(4098, params, true);
		}
		// When a request was just sent, departments is still null and this does nothing;
		// ReleasingNoticeHandler calls it again once the list arrives.
		refreshDepartments();
	}

	/**
	 * 刷新系部列表
	 */
	final void refreshDepartments() {
		// 检测班级集合是否为空,不为空即绑定数据源
		if (departments != null) {

			/* 绑定数据源,主要是重新定义了系部集合的Callback */
			departmentSpinner.setData(departments, new NoticeDepartmentCallBack(this));
			/* 将绑定好的数据源提交到SpinnerAdapter即可 */
			departmentSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					departmentSpinner.getList()));
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// 批量发布公告时,消息处理
		handler = new ReleasingNoticeHandler(this);
		// One handler serves both loaders, so it tells their replies apart only by msg.what.
		departmentLoader.setHandler(handler);
		noticeSubmitter.setHandler(handler);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		// 对系部下拉列表框设置监听,用于获取到选中的系部id
		departmentSpinner.setOnItemSelectedListener(new NoticeDepartmentSelectedListener(this));

		// 给发布公告添加监听
		submitButton.setOnClickListener(new PublishNoticeClickListener(this));
	}

}
