/*
 * Shows a weekly meal list loaded through WeekMealBusiness and opens a detail dialog when a row is
 * tapped. findViews inflates the list and gets the shared requester, loadData installs the handler
 * that receives results, and onCreate sends the request and shows a progress indicator. On message
 * 49 the handler turns each WeekMeal into a map with "week", "date" and "content" entries, appends
 * it to mealItems and binds the list through a SimpleAdapter. Message 48 only clears the progress
 * and shows the failed load state. A row click reads the same map back by position.
 */
package com.fenlatix.smartcampus.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.WeekMeal;
import com.fenlatix.smartcampus.request.WeekMealBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekMealActivity extends TemplateActivity {
	
	ListView mealList;
	
	private LinearLayout contentLayout;
	private LayoutInflater inflater;
	private WeekMealBusiness requester;
	/**
	 * Backs both the adapter and the click listener, so a list position is also an index into this
	 * list.
	 */
	List<Map<String, Object>> mealItems;
	/**
	 * itemKeys and itemViewIds are paired by index: "week" goes to tv_week, "date" to tv_date and
	 * "content" to tv_context.
	 */
	String[] itemKeys = new String[] { "week", "date", "content" };
	int[] itemViewIds = new int[] { R.id.tv_week, R.id.tv_date, R.id.tv_context };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requester is assigned in findViews, so this call depends on that having run by this
		// point; the progress shown next stays until the handler gets a reply.
		requester.request(3, new HashMap<String, Object>(), true);
		activity.showProgress(null);
		titleView.setText("每周餐点");
	}

	@Override
	protected void findViews() {
		super.findViews();
		
		inflater = LayoutInflater.from(this);
		contentLayout = (LinearLayout)inflater.inflate(R.layout.global_meal_list, null);
		bodyContent.addView(contentLayout);
		
		mealList = (ListView)contentLayout.findViewById(R.id.lv_meal);

		mealItems = new ArrayList<Map<String,Object>>();
		
		requester = WeekMealBusiness.getInstance(this);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		
		mealList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				
				Map<String, Object> meal = mealItems.get(position);
				// The content was stored as the Spanned result of Html.fromHtml, so the HTML
				// formatting carries into the dialog.
				Spanned content = (Spanned)meal.get("content");
				String week = (String)meal.get("week");
				
				// A new dialog is built on each click; the back key or a touch outside it
				// dismisses it.
				Dialog mealDetailDialog = new Dialog(activity, R.style.MyDialog);
				mealDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mealDetailDialog.setContentView(R.layout.global_week_meal_dialog_layout);
				mealDetailDialog.setCancelable(true);
				mealDetailDialog.setCanceledOnTouchOutside(true);

				TextView mealWeek = (TextView)mealDetailDialog.findViewById(R.id.meal_week);
				TextView mealContent = (TextView)mealDetailDialog.findViewById(R.id.meal_content);
				
				mealWeek.setText(week);
				mealContent.setText(content);
				mealDetailDialog.show();
				
			}
		});
	}

	@Override
	protected void loadData() {
		// Results arrive as messages on this handler, with msg.what choosing the branch.
		requester.setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 49:
				{
					activity.dismissProgress();
					activity.showLoadState(true, null);
					// Unchecked cast: this branch takes msg.obj to be a list of WeekMeal.
					List<WeekMeal> meals = (List<WeekMeal>)msg.obj;
					HashMap<String, Object> meal;
					for (WeekMeal weekMeal : meals) {
						meal = new HashMap<String, Object>();
						meal.put("week", weekMeal.getTitle());
						meal.put("content", Html.fromHtml(weekMeal.getContext()));
						// The update date is shown as month and day only.
						meal.put("date", DateUtil.formatDate("MM月dd日", weekMeal.getUpdateDate()));
						// Rows are appended, not replaced, so a second message 49 adds to the rows
						// already shown.
						mealItems.add(meal);
					}
					// A new adapter is made over the full list each time results arrive.
					mealList.setAdapter(new SimpleAdapter(WeekMealActivity.this, mealItems,
							R.layout.global_meal_item, itemKeys, itemViewIds));
					break;
				}

				case 48:
				{
					// This branch clears the progress and passes false to showLoadState; no rows
					// change.
					activity.dismissProgress();
					activity.showLoadState(false, null);
					break;
				}
				default:
					break;
				}
			}
		});
	}
	
}
