/*
 * Lets the signed-in user change their password in two phases. findViews builds the form, loads
 * the cached user from config and wires the submit button. On submit, the old password is checked
 * against the cached one and the two new entries must match before the updater is called with code
 * 81. initHandler puts a Handler on that same updater, reading passwordService, which findViews
 * assigns. On 1296 the handler reports failure; on 1297 it tears down background messaging, saves
 * the new password, drops the session cookies and sends the user to the login screen.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.RunningTaskUtil;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.request.UserInfoUpdater;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>Description: 修改密码activity</p>
 */
public class ModePasswordActivity extends TemplateActivity {
	
	EditText oldPwdEdit;
	EditText newPwdEdit;
	EditText confirmPwdEdit;
	
	private Button submitButton;
	private LinearLayout contentLayout;
	
	UserInfoUpdater passwordService;
	R_Users currentUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void findViews() {
		super.findViews();
		
		contentLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.modepassword, null);
		bodyContent.addView(contentLayout);
		
		titleView.setText("修改密码");
		
		passwordService = UserInfoUpdater.getInstance(activity);
		
		oldPwdEdit = (EditText)contentLayout.findViewById(R.id.old_passward);
		newPwdEdit = (EditText)contentLayout.findViewById(R.id.new_passward);
		confirmPwdEdit = (EditText)contentLayout.findViewById(R.id.confirm_passward);
		submitButton = (Button)contentLayout.findViewById(R.id.btn_submit);
		
		// The cached user holds the current password; the old-password check and the stored update
		// both go through this object.
		currentUser = (R_Users)getFromConfig("user");
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldPwd = oldPwdEdit.getText().toString();
				String newPwd = newPwdEdit.getText().toString();
				String confirmPwd = confirmPwdEdit.getText().toString();
				// The old password is checked only against the cached value, so a mismatch shows a
				// message and no request is sent.
				if(currentUser.getPassWord().equals(oldPwd)){
					if(newPwd.equals(confirmPwd)){
						Map<String, Object> mParam = new HashMap<String, Object>();
						mParam.put("old_pwd", oldPwd);
						mParam.put("new_pwd", newPwd);
						mParam.put("LoginName", currentUser.getLoginName());
						passwordService.execute(81,mParam,true);
					}else {
						showMessage(true,"两次密码不一致");
					}
				}else {
					showMessage(true,"密码与原密码不一致");
				}
				
			}
		});
		
	}
	
	@Override
	protected void initHandler() {
		
		passwordService.setHandler(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 1296 is the failure reply to the update request.
				case 1296 :
					showMessage(false,"密码修改失败");
					break;
				case 1297 :
					//取消有定时任务
					Intent intent = new Intent(XSKSystemBroadcastReceiver.receiverName);
					// The alarm to cancel is matched by an intent built the same way, with the
					// receiver's name and OPTION 1.
					intent.putExtra("OPTION", 1);
					RunningTaskUtil.cancelAlarm(activity, intent);
					//停止service
					Intent intentStop = new Intent(VellezaConfig.APP_PACKAGE_NAME+".SERVICE_POP_MESSAGE");
					intentStop.addCategory("android.intent.category.default");
					stopService(intentStop);
					
					// Writing the new password into the cached user keeps later old-password
					// checks on this screen in step with the server.
					currentUser.setPassWord(confirmPwdEdit.getText().toString());
					VellezaConfig.putInConfig(activity, "user", currentUser);
					VellezaConfig.putInConfig(activity, "isMessagePush", false);
					// Clearing the shared cookie store drops the current session before the login
					// screen opens.
					NetHelper.cookieStore = null;
					Intent loginIntent = new Intent(activity,LoginActivity.class);
					activity.openActivity(loginIntent);
					showMessage(true,"密码修改成功");
					break;
				}
			}

		});
		
	}
	
}
