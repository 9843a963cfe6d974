/*
 * Shows one leave request passed from the list page: findViews reads the Sleave entity from the
 * launching Intent under the key "Sleave" and fills the state, time range, reason and remark
 * fields.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.Sleave;

/**
 * 请假详细信息页面
 */
public class LeaveDetailActivity extends TemplateActivity {

	private TextView stateText;
	private TextView timeText;
	private TextView reasonText;
	private TextView remarkText;
    private LinearLayout detailLayout;

	@Override
	protected void findViews() {
		super.findViews();
		LayoutInflater inflater = LayoutInflater.from(this);
        this.detailLayout = (LinearLayout) inflater.inflate(R.layout.view_leave_detail,
                null);
        this.bodyContent.addView(this.detailLayout);
		stateText = (TextView) detailLayout.findViewById(R.id.state);
		timeText = (TextView) detailLayout.findViewById(R.id.date);
		reasonText = (TextView) detailLayout.findViewById(R.id.reason);
		remarkText = (TextView) detailLayout.findViewById(R.id.remark);
		// 设置标题
		this.titleView.setText("请假详情");

		Intent intent = this.getIntent();

		Sleave entity = (Sleave) intent.getSerializableExtra("Sleave");
		stateText.setText(entity.getStateText());
		// Start and end times are shown to the second and joined by 至, unlike the list rows, which
		// show only dates.
		timeText.setText(DateUtil.format("yyyy-MM-dd HH:mm:ss",
				entity.getStartTime())
				+ "至"
				+ DateUtil
						.format("yyyy-MM-dd HH:mm:ss", entity.getEndTime()));
		reasonText.setText(entity.getReason());
		remarkText.setText(entity.getRemark());
	}

}
