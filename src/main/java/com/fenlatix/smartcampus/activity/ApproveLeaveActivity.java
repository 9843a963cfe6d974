/*
 * Shows one leave request passed in the launching Intent and lets the viewer approve or reject it
 * with a remark. findViews reads the Sleave extra and fills the text views. bindListeners builds
 * one parameter map that both buttons share. initHandlers points LeaveBusiness at an
 * ApproveLeaveHandler, which reports the outcome. bindListeners and initHandlers read leave,
 * remarkEdit and leaveService, so findViews must have set them first.
 */
package com.fenlatix.smartcampus.activity;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.request.LeaveBusiness;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.Sleave;

import java.util.HashMap;
import java.util.Map;

/**
 * 批准请假界面
 */
public class ApproveLeaveActivity extends TemplateActivity {
	private LinearLayout contentView;

	private TextView deptNameView;
	private TextView stuNameView;
	private TextView updateDateView;
	private TextView timeView;
	private TextView reasonView;

	private ImageButton approveButton;
	private ImageButton rejectButton;
	/**
	 * Package-private so the click listeners can read the current remark text at the moment of the
	 * tap.
	 */
	EditText remarkEdit;

	LeaveBusiness leaveService;
	private Sleave leave;

	@Override
	protected void findViews() {
		super.findViews();
		// If the extra is missing, leave is null and the setText calls below throw a
		// NullPointerException.
		leave = (Sleave) getIntent().getSerializableExtra("leave");

		contentView = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.fragment_approveleave, null);

		bodyContent.addView(contentView);
		deptNameView = (TextView) contentView.findViewById(R.id.dept_name_tv);
		stuNameView = (TextView) contentView.findViewById(R.id.stu_name_tv);
		updateDateView = (TextView) contentView.findViewById(R.id.date_tv);
		timeView = (TextView) contentView.findViewById(R.id.time_tv);
		reasonView = (TextView) contentView.findViewById(R.id.reason_tv);

		approveButton = (ImageButton) contentView
				.findViewById(R.id.approve_imgbtn);
		rejectButton = (ImageButton) contentView.findViewById(R.id.reject_imgbtn);
		remarkEdit = (EditText) contentView.findViewById(R.id.approveRemarks_edt);

		deptNameView.setText(leave.getDeptName());
		stuNameView.setText(leave.getStuName());
		titleView.setText(getResources().getString(R.string.approve_leave));

		updateDateView.setText(getResources().getString(R.string.update_date)
				+ DateUtil.format("yyyy-MM-dd HH:mm:ss", leave.getUpdateDate()));

		// Start and end times are joined into one label, using the same 24-hour pattern as the
		// update date.
		String timeToDisplay = getResources().getString(R.string.time_start)
				+ DateUtil.format("yyyy-MM-dd HH:mm:ss", leave.getStartTime())
				+ getResources().getString(R.string.time_end)
				+ DateUtil.format("yyyy-MM-dd HH:mm:ss", leave.getEndTime());

		timeView.setText(timeToDisplay);
		reasonView.setText(getResources().getString(R.string.reason)
				+ leave.getReason());

		leaveService = LeaveBusiness.getInstance(activity);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		// this map is needed by both click events
		Map<String, Object> remarkMap = new HashMap<String, Object>();
		remarkMap.put("SleaveId", this.leave.getId());
		// This stores whatever the field holds when listeners are bound. Each click listener
		// overwrites this key with the current text before sending.
		remarkMap.put("remark", this.remarkEdit.getText().toString());

		approveButton.setOnClickListener(new ApproveLeaveClickListener(this, remarkMap));

		rejectButton.setOnClickListener(new RejectLeaveClickListener(this, remarkMap));

	}

	@Override
	protected void initHandlers() {
		super.initHandlers();

		leaveService.setHandler(new ApproveLeaveHandler(this));
	}
}
