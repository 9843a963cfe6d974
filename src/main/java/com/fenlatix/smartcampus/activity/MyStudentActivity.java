/*
 * Lists the students of one class and opens a message screen with the one tapped. onCreate reads
 * DeptId from the launching intent and sends request 259 for that department. findViews must
 * already have created the service, the list and the cached user. On a 4145 reply, the handler
 * builds display maps that leave out the current user and binds them to the XListView. Each row
 * gets a background by its place in the list, so the rows form one rounded card. Row clicks hand
 * the student's details to PopMessageActivity the same way the schoolmate list does.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.image.loader.ImageLoader;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.request.UserListBusiness;
import com.fenlatix.smartcampus.view.XListView;
import com.fenlatix.smartcampus.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStudentActivity extends TemplateActivity implements IXListViewListener {

	private LinearLayout rootLayout;
	
	private UserListBusiness userService;
	//加载中标记
	private boolean isLoading=false;
	
	private Handler handler;
	XListView listView;
	List<Map<String, Object>> userList;
	
	R_Users currentUser;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Without a DeptId extra the value is -1, and it is sent to the service unchanged.
		int deptId = intent.getIntExtra("DeptId", -1);
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("DeptId", deptId);
		userService.execute(259,param , true);
		activity.showLoading(null);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		
		setElastic(false);
		
		rootLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.my_schoolmate, null);
		bodyContent.addView(rootLayout);
		listView = (XListView)rootLayout.findViewById(R.id.view_list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		// The divider is removed and 20-pixel padding added, so the rows are separated by their
		// background drawables.
		listView.setDivider(null);
		listView.setPadding(20, 20, 20, 20);
		
		titleView.setText(getResources().getString(R.string.title_my_student));
		
		inflater = LayoutInflater.from(this);
		userList = new ArrayList<Map<String,Object>>();
		currentUser = (R_Users)getFromConfig("user");
		userService = UserListBusiness.getInstance(this);
		imageLoader = new ImageLoader(this, imageCacheDir);
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one to index userList.
				Map<String, Object> user =  userList.get(position-1);
				String serialnumber = (String)user.get("serialnumber");
				Intent intent = new Intent(MyStudentActivity.this,PopMessageActivity.class);
				intent.putExtra("localMessage", true);
				intent.putExtra("fromSerialnumber", serialnumber);
				intent.putExtra("type", Integer.valueOf(3));
				intent.putExtra("fromId", user.get("id").toString());
				intent.putExtra("fromName", (String)user.get("name"));
				intent.putExtra("iconUrl", (String)user.get("iconUrl"));
				openActivity(intent);
			}
		});
	}
	
	String[] fromKeys = new String[]{"name","sex","age","signature"};
	int[] toViewIds = new int[]{R.id.top_item_title,R.id.top_item_desc1,R.id.top_item_desc2,R.id.top_item_desc3};
	
	@Override
	protected void initHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 4144 is the failure reply to the student request.
				case 4144 :
					activity.dismissLoading();
					activity.showMessage(false, null);
					break;
				case 4145 :
					activity.dismissLoading();
					activity.showMessage(true, null);
					@SuppressWarnings("unchecked")
					List<R_Users> list =  (List<R_Users>)msg.obj;
					for (R_Users user : list) {
						// The current user is left out: login names are compared when both ids are
						// 0, and ids otherwise.
						if((currentUser.getId() == 0 && user.getId() == 0) ? 
								(!currentUser.getLoginName().equals(user.getLoginName())) :
								(currentUser.getId() != user.getId())){
							Map<String,Object> map = new HashMap<String, Object>();
							map.put("name", user.getUserName());
							map.put("id", user.getId());
							// A student with no serial number uses the login name instead, so the
							// message screen still gets an identifier.
							map.put("serialnumber", (user.getSerialnumber() == null) ? user.getLoginName():user.getSerialnumber());
							map.put("sex", (user.getSex() == null) ? "--" : "男".equals(user.getSex()) ? "♂ 男" : "♀ 女");
							int age = DateUtil.getAge(user.getBirthday());
							// An age of -1 from DateUtil shows as "--".
							map.put("age",(age == -1) ? "--" : age);
							map.put("signature", "签名:"+user.getSignature());
							map.put("iconUrl",user.getU_ImageUrl());
							userList.add(map);
						}
					}
					listView.setAdapter(new SimpleAdapter(MyStudentActivity.this, userList, R.layout.top_item_five_column, fromKeys, toViewIds) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View iconImage;
							// The icon view is stored as the row's tag, so a recycled row finds it
							// without a lookup.
							if(convertView == null){
								convertView = inflater.inflate(R.layout.top_item_five_column, null);
								iconImage = convertView.findViewById(R.id.top_item_icon);
								convertView.setTag(iconImage);
								iconImage.setTag(false);
							} else {
								iconImage = (View)convertView.getTag();
							}
							imageLoader.displayImage(iconImage, (String) userList.get(position).get("iconUrl"));
							// The background depends on list size and position. With 1 row it is
							// white_bg1. With 2 rows it is white_bg then white_bg1. With 3 or
							// more, the last row is white_bg2, the one before it white_bg1, and
							// the rest white_bg; for 4 rows that gives white_bg, white_bg,
							// white_bg1, white_bg2. Every case sets a background, so recycled rows
							// never keep an old one.
							if(userList.size() == 1){
								convertView.setBackgroundResource(R.drawable.white_bg1);
							}else if(userList.size() == 2){
								if(position == 0){
									convertView.setBackgroundResource(R.drawable.white_bg);
								}else if(position ==  1){
									convertView.setBackgroundResource(R.drawable.white_bg1);
								}
							}else if(userList.size() >= 3){
								if(position == userList.size()-1){
									convertView.setBackgroundResource(R.drawable.white_bg2);
								}else if(position == userList.size()-2){
									convertView.setBackgroundResource(R.drawable.white_bg1);
								}else {
									convertView.setBackgroundResource(R.drawable.white_bg);
								}
								
							}
							
							// super.getView binds name, sex, age and signature into the prepared
							// row.
							return super.getView(position, convertView, parent);
						}
					});
					
					break;
				}
			}
		};
		
		// The service's replies reach this activity only through this handler.
		userService.setHandler(handler);
	}
	
	/**
	 * Both pull gestures are disabled in findViews, so these callbacks are not needed.
	 */
	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onLoadMore() {
	}

}
