/*
 * A menu page of shortcut buttons inside the template's body. findViews inflates the scrolling
 * button layout and sets the title. gotoActivity maps the id of the tapped view to a target screen
 * and opens it.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.view.ReboundScrollView;

/**
 * 
 * <p>Description: 更多功能页面</p>
 */
public class MoreFunctionsActivity extends TemplateActivity{

	private ReboundScrollView scrollView;
	
	@Override
	protected void findViews() {
		super.findViews();
		
		setElastic(false);
		
		scrollView = (ReboundScrollView) LayoutInflater.from(this).inflate(R.layout.more_funs, null);
		bodyContent.addView(scrollView);
		
		titleView.setText(getResources().getString(R.string.title_more_function));
		
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/*
	 * 跳转至指定页面
	 */
	public void gotoActivity(View v) {
		Intent intent = null;

		// Each known button id picks one target class. If the id matches no case, intent stays
		// null and that null is passed to openActivity.
		switch (v.getId()) {
		case R.id.btn_personal_center:
			intent = new Intent(this, PersonalCenterActivity.class);
			break;
		case R.id.btn_growth_record:
			intent = new Intent(this, GrowUpRecordActivity.class);
			break;
		case R.id.btn_my_notice:
			intent = new Intent(this, AnnouncementActivity.class);
			break;
		case R.id.btn_my_activity:
			intent = new Intent(this, ActivityActivity.class);
			break;
		case R.id.btn_school_news:
			intent = new Intent(this, SchoolNewsActivity.class);
			break;
		case R.id.btn_introduction:
			intent = new Intent(this, IntroductionActivity.class);
			break;
		case R.id.btn_ordering_meals:
			intent = new Intent(this, WeekMealActivity.class);
			break;
		case R.id.btn_electronic_fence:
			intent = new Intent(this, GaoDeElectronicFenceListActivity.class);
			break;
		case R.id.btn_student_track:
			intent = new Intent(this, GaodeMapActivity.class);
			// The track screen is opened in map mode 1; the other targets get no extras.
			intent.putExtra("model", 1);
			break;
		case R.id.btn_alarm_clock:
			intent = new Intent(this, AlarmClockActivity.class);
			break;
		case R.id.btn_scene_mode:
			intent = new Intent(this, SceneModeActivity.class);
			break;
		case R.id.btn_system_set:
			intent = new Intent(this, SystemSetActivity.class);
			break;
		}

		openActivity(intent);
	}
	
}
