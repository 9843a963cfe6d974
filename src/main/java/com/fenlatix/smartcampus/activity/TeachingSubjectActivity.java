package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.entity.R_Subject;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.request.SubjectBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: TeachingSubjectActivity 
 * @Description: 教师任教科目列表
 */
public class TeachingSubjectActivity extends TemplateActivity {
	private LinearLayout contentView;
	private R_Users currentUser;
	ListView subjectListView;

	private SubjectBusiness subjectPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, Object> params = new HashMap<String, Object>();
		currentUser = (R_Users) this.getStoredValue("user");
		// The request needs the stored user's id as TeacherId, so a "user" value must already be
		// stored.
		params.put("TeacherId", currentUser.getId());
		subjectPresenter.fetch(274, params, true);

		showProgress(null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		contentView = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.teaching_subject, null);
		bodyContent.addView(contentView);
		subjectListView = (ListView) contentView
				.findViewById(R.id.subjectListView);

		this.titleView.setText(this.getResources().getString(R.string.label_teaching_subject));
		
		subjectPresenter = SubjectBusiness.getInstance(activity);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		subjectPresenter.setCallback(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The loading indicator is hidden for every message, including unhandled "what"
				// values.
				hideLoading();
				switch (msg.what) {
				case 4385:
					showResult(true, null);
					// Each subject becomes a one-entry map whose "subjectName" key matches the
					// adapter's from-array.
					List<R_Subject> subjects = (List<R_Subject>) msg.obj;
					List<Map<String, String>> subjectList = new ArrayList<Map<String, String>>();
					for (int i = 0; i < subjects.size(); i++) {
						R_Subject model = subjects.get(i);
						Map<String, String> subjectMap = new HashMap<String, String>();
						subjectMap.put("subjectName", model.getName());
						subjectList.add(subjectMap);
					}
					// An empty result changes the body background, but the empty adapter is still
					// set below.
					if(subjectList.size() == 0){
						setBodyBackground(false);
					}
					SimpleAdapter subjectAdapter = new SimpleAdapter(activity,
							subjectList, R.layout.subject_list_item,
							new String[] { "subjectName" },
							new int[] { R.id.subjectName });
					subjectListView.setAdapter(subjectAdapter);
					break;
				case 4384:
					// On failure the list keeps whatever adapter it already had.
					showResult(false, null);
					break;
				}
			}
		});
	}

}
