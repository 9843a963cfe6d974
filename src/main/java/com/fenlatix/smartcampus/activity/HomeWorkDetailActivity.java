/*
 * Homework detail screen. findViews adds the detail layout to the template's body and sets the
 * screen title. It then fills the title, formatted add date and HTML-rendered content from the
 * Hw_Homework passed in the intent.
 */
package com.fenlatix.smartcampus.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.Hw_Homework;

/**
 * 作业详情页面
 */
public class HomeWorkDetailActivity extends TemplateActivity {

	private TextView titleText;
	private TextView timeText;
	private TextView contentText;

	@Override
	protected void findViews() {
		// The template's findViews must run first, because bodyContent and titleView come from it.
		super.findViews();
		// Inflated with no parent, so the layout root's own layout params are dropped when it is
		// added to bodyContent.
		View detailView = LayoutInflater.from(this).inflate(R.layout.template_homework_detail, null);
		this.bodyContent.addView(detailView);
		titleText = (TextView) detailView.findViewById(R.id.home_work_detail_title);
		timeText = (TextView) detailView.findViewById(R.id.home_work_detail_time);
		contentText = (TextView) detailView.findViewById(R.id.home_work_detail_content);
		this.titleView.setText("作业详情");

		// Started by HomeworkActivity with the homework under "homework".
		Hw_Homework homework = (Hw_Homework) getIntent().getSerializableExtra("homework");
		// Without the extra, homework is null and this line throws NullPointerException.
		titleText.setText(homework.getTitle());
		timeText.setText(DateUtil.formatDate(homework.getAddDate()));
		// Html.fromHtml renders the stored markup, so tags in the content show as formatting
		// rather than text.
		contentText.setText(Html.fromHtml(homework.getContext()));
	}
}
