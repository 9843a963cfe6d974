/*
 * Shows the classes of the signed-in teacher and opens a class's students on tap. onCreate asks
 * the department service (code 4098) for the teacher's classes, and the service's Handler gets the
 * reply. On 65569 the rows are built, the department list is saved back into the cached user, and
 * the list is shown. Each row's enter button carries its class id, and itemClickListener forwards
 * that id as DeptId to MyStudentActivity. onCreate calls departmentService right after
 * super.onCreate, so it relies on findViews having assigned it by then.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.entity.R_Department;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.request.DepartmentBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyClassActivity extends TemplateActivity {

	private LinearLayout rootLayout;
	
	ListView classListView;
	
	private DepartmentBusiness departmentService;
	
	/**
	 * Each row map holds "className", which is shown, and "classId", which becomes the enter
	 * button's tag.
	 */
	List<HashMap<String, Object>> classList = new ArrayList<HashMap<String, Object>>();
	R_Users currentUser;
	LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Map<String, Object> params = new HashMap<String, Object>();
		currentUser = (R_Users)getFromConfig("user");
		params.put("TeacherId", currentUser.getId());
		departmentService.execute(4098,params , true);
		activity.showLoading(null);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		
		inflater = LayoutInflater.from(activity);
		rootLayout = (LinearLayout)inflater.inflate(R.layout.my_class, null);
		classListView = (ListView)rootLayout.findViewById(R.id.view_list);
		
		bodyContent.addView(rootLayout);
		
		titleView.setText(getResources().getString(R.string.title_my_class));
		departmentService = DepartmentBusiness.getInstance(activity);
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		// The listener is shared by every row's enter button; the adapter attaches it when it
		// inflates a row.
		itemClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the classId stored for the row in getView, unboxed back to an int.
				int departmentId = (Integer)v.getTag();
				Intent intent = new Intent(activity,MyStudentActivity.class);
				intent.putExtra("DeptId", departmentId);
				activity.openActivity(intent);
			}
		}; 
	}
	
	View.OnClickListener itemClickListener;
	
	@Override
	protected void initHandler() {
		departmentService.setHandler(new Handler(){@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 65569 : 
				activity.dismissLoading();
				activity.showMessage(true, null);
				@SuppressWarnings("unchecked")
				List<R_Department> list = (List<R_Department>)msg.obj;
				
				// Clearing first means a repeated reply replaces the rows instead of appending to
				// them.
				classList.clear();
				for (R_Department department : list) {
					HashMap<String, Object> tempMap = new HashMap<String, Object>();
					tempMap.put("className", department.getDepName());
					tempMap.put("classId", department.getId());
					classList.add(tempMap);
				}
				currentUser.setR_DepartmentList(list);
				// The department list is written back into the cached user so other screens
				// reading "user" see this teacher's classes.
				activity.putInConfig("user", currentUser);
				// With no classes, the body background is switched off.
				if(classList.size() == 0){
					setBodyBackground(false);
				}
				classListView.setAdapter(new SimpleAdapter(activity, classList, R.layout.class_list_item, new String[]{"className"}, new int[]{R.id.className}) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// The listener is attached only when a row is first inflated; recycled
						// rows keep theirs.
						if(convertView == null){
							convertView = inflater.inflate(R.layout.class_list_item, null);
							ImageButton enterButton = (ImageButton)convertView.findViewById(R.id.top_item_right_enter);
							enterButton.setOnClickListener(itemClickListener);
						}
						// a recycled row takes the class of its new position
						convertView.findViewById(R.id.top_item_right_enter).setTag(classList.get(position).get("classId"));
						// Passing the prepared row to super.getView lets SimpleAdapter bind
						// className into it.
						return super.getView(position, convertView, parent);
					}
				});
				break;
			// 65568 is the failure reply: the spinner is hidden and a failure message is shown.
			case 65568 : 
				activity.dismissLoading();
				activity.showMessage(false, null);
				break;
			}
		}});
	}
	
}
