/*
 * Lists the scores passed in the "scores" intent extra, one row per score with its subject name
 * and score, and titles the screen with the first score's subject name. Everything is built in
 * findViews. Pull refresh and load-more are turned off, so the listener methods stay empty.
 */
package com.fenlatix.smartcampus.activity;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.entity.SR_Score;
import com.fenlatix.smartcampus.view.XListView;
import com.fenlatix.smartcampus.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamScoreActivity extends TemplateActivity implements
		IXListViewListener {

	private XListView listView;
	
	private LinearLayout contentView;
	private List<SR_Score> scores;
	private String[] keys = new String[] { "subject", "score" };
	private int[] viewIds = new int[] { R.id.subject, R.id.score };
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unchecked")
	@Override
	protected void findViews() {
		super.findViews();
		contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_exam_score, null);
		bodyContent.addView(contentView);
		listView = (XListView)contentView.findViewById(R.id.listView);
		// A missing extra leaves scores null, which skips both the title and the rows and gives an
		// empty list with the false body background.
		scores = (List<SR_Score>) getIntent().getSerializableExtra("scores");
		if (scores!=null && scores.size()!=0){
			titleView.setText(scores.get(0).getR_SubjectName());
		}
		if (scores != null) {
			for (SR_Score score : scores) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("subject", score.getR_SubjectName());
				map.put("score", score.getScore());
				data.add(map);
			}
		}
		if (data.size() == 0) {
			setBodyBackground(false);
		} else {
			setBodyBackground(true);
		}
		// Both pulls are off; the list shows only what the extra carried.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
		listView.setXListViewListener(this);
		listView.setAdapter(new SimpleAdapter(ExamScoreActivity.this, data,
				R.layout.list_exam_score, keys, viewIds));
	
	}
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
