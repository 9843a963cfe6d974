package com.fenlatix.smartcampus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.loader.ImageLoader;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.smartcampus.common.DataCleanManager;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.MyApi;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.RunningTaskUtil;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.entity.SHX007Device_Config;
import com.fenlatix.smartcampus.request.MessageManager;
import com.fenlatix.smartcampus.service.PopMessageService;
import com.fenlatix.smartcampus.view.SwitchView;

import cc.velleza.core.api.ApiExecutor;
import cc.velleza.core.config.ApiAction;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ClassName: SystemSetActivity 
 * @Description: 系统设置
 */
public class SystemSetActivity  extends TemplateActivity {
	private LinearLayout settingsView;
	private LinearLayout languageItem;
	private TextView userNameView;
	private TextView sexView;
	private TextView serialNumberView;
	private TextView unreadCountView1;//未读消息数（已登录用户头像右侧）
	private TextView unreadCountView2;//未读消息数（消息中心右侧）
	private LinearLayout deviceItem;//设备
	private LinearLayout sceneModeItem;//场景模式设置
	private LinearLayout personalCenterItem;//个人中心
	private LinearLayout alarmClockItem;//闹钟
	private LinearLayout messageCenterItem;//消息中心
	private LinearLayout refreshItem;//刷新
	private LinearLayout clearCacheItem;//清除缓存
	private LinearLayout placeholderItem;
	private LinearLayout checkUpdateItem;//检查更新
	private LinearLayout aboutItem;//关于我们
	private LinearLayout modePasswordItem;//模式密码设置
	private LinearLayout headerLayout2;
	private SwitchView messagePushSwitch;
	SwitchView classTimeSwitch;

	private ImageView avatarView;
	private MessageManager messagePresenter;
	private ImageLoader avatarLoader;

	R_Users currentUser;
	
	Boolean classTimeOpen;

	ApiExecutor apiClient = null;
	
	@Override
	protected void findViews() {
		super.findViews();

		setElastic(false);//禁用scrollView弹性效果
		setSelectedTab(R.id.bottombar_set);

		LayoutInflater inflater = LayoutInflater.from(this);

		apiClient = ApiExecutor.create(context);

		// currentUser is used below without a null check, so a "user" value must already be stored
		// before this screen builds its views.
		currentUser = (R_Users) this.getStoredValue("user");
		settingsView = (LinearLayout) inflater.inflate(R.layout.setting, null);
		this.bodyContent.addView(settingsView);

		userNameView = (TextView) settingsView.findViewById(R.id.userName);
		sexView = (TextView) settingsView.findViewById(R.id.sex);
		serialNumberView = (TextView) settingsView.findViewById(R.id.serialNumber);
		unreadCountView1 = (TextView) settingsView.findViewById(R.id.unreadCount1);
		unreadCountView2 = (TextView) settingsView.findViewById(R.id.unreadCount2);

		personalCenterItem = (LinearLayout) settingsView.findViewById(R.id.personalCenterItem);
		alarmClockItem = (LinearLayout) settingsView.findViewById(R.id.alarmClockItem);
		messageCenterItem = (LinearLayout) settingsView.findViewById(R.id.messageCenterItem);
		refreshItem = (LinearLayout) settingsView.findViewById(R.id.refreshItem);
		clearCacheItem = (LinearLayout) settingsView.findViewById(R.id.clearCacheItem);
		placeholderItem = (LinearLayout) settingsView.findViewById(R.id.placeholderItem);
		deviceItem = (LinearLayout) settingsView.findViewById(R.id.deviceItem);
		checkUpdateItem = (LinearLayout) settingsView.findViewById(R.id.checkUpdateItem);
		aboutItem = (LinearLayout) settingsView.findViewById(R.id.aboutItem);
		modePasswordItem = (LinearLayout) settingsView.findViewById(R.id.modePasswordSetItem);
		sceneModeItem = (LinearLayout) settingsView.findViewById(R.id.sceneModeSetItem);
		languageItem = (LinearLayout) settingsView.findViewById(R.id.languageSetItem);
		// These rules only hide items and never show them again, so an item hidden by an earlier
		// rule stays hidden even if a later rule does not match. Click listeners are still bound
		// for hidden items.
		if(currentUser.getIsTeacher() && VellezaConfig.CurDeviceType == -1){
			alarmClockItem.setVisibility(View.GONE);
			deviceItem.setVisibility(View.GONE);
			sceneModeItem.setVisibility(View.GONE);
		}
		if(VellezaConfig.USER_ROLE==VellezaConfig.ROLE_PARENTS&&VellezaConfig.CurDeviceType==27){
			sceneModeItem.setVisibility(View.GONE);
			deviceItem.setVisibility(View.GONE);
			alarmClockItem.setVisibility(View.GONE);
		}
		//此界面配置下去掉场景模式、闹钟和个人中心
		if(VellezaConfig.USER_ROLE==VellezaConfig.ROLE_PARENTS&&VellezaConfig.CurDeviceType==22 && VellezaConfig.APP_UI==VellezaConfig.UI_TAB){
			sceneModeItem.setVisibility(View.GONE);
			alarmClockItem.setVisibility(View.GONE);
			personalCenterItem.setVisibility(View.GONE);
		}
		avatarView = (ImageView) settingsView.findViewById(R.id.avatar);
		headerLayout2 = (LinearLayout) settingsView.findViewById(R.id.headerLayout2);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout2.getLayoutParams();
		// The header takes 11/40 of the screen height. Multiplying before dividing keeps integer
		// precision: 1920 * 11 = 21120, and 21120 / 40 = 528 px.
		layoutParams.height = getScreenHeight() * 11 / 40;
		headerLayout2.setLayoutParams(layoutParams);
		
		messagePushSwitch = (SwitchView) settingsView.findViewById(R.id.messagePushSwitch);
		classTimeSwitch = (SwitchView) settingsView.findViewById(R.id.classTimeSwitch);

		messagePresenter = MessageManager.getInstance(this);

		titleView.setText(R.string.label_settings);

		userNameView.setText(currentUser.getUserName());
		String sex = currentUser.getSex();
		// Calling equals on the literal is safe when sex is null. Any value other than exactly
		// "男", including null, shows the female label.
		sexView.setText("男".equals(sex) ? "♂ 男" : "♀ 女");
		serialNumberView.setText(currentUser.getSerialnumber());
		//头像显示
		avatarLoader = new ImageLoader(this,imageCacheDir);
		avatarLoader.load(avatarView, currentUser.getU_ImageUrl());
		// The switch shows whether PopMessageService is actually running, not the value saved in
		// the config.
		if(RunningTaskUtil.isServiceRunning(this, PopMessageService.class)){
			messagePushSwitch.setSwitchStatus(true);
		}else {
			messagePushSwitch.setSwitchStatus(false);
		}
		
		// Device details load asynchronously. The class-time switch changes only on success and
		// only when the device has an SHX007 config. Otherwise it keeps its initial state.
		apiClient.execute(MyApi.getDOI(MyApi.GetDeviceDetial), new ApiAction() {

			@Override
			public Object request(DOG.DOI doi) {
				return fetchDevice(doi);
			}

			@SuppressWarnings("unchecked")
			public Device fetchDevice(DOG.DOI doi) {
				Map<String, Object> bizParas = new HashMap<String, Object>();
				bizParas.put("SerialNumber", currentUser.getSerialnumber());
				return NetHelper.getInstance().postMap(doi.getO(), bizParas, Device.class,
						activity);
			}

			@Override
			public void response(ReturnValue rv) {
				// The loading indicator is hidden on both success and failure.
				hideLoading();
				if (rv.isSuccess) {
					showResult(true, null);
					Device device = (Device) rv.result;
					SHX007Device_Config deviceConfig = device.getSHX007Device_Config();
					if (deviceConfig != null) {
						classTimeOpen = deviceConfig.getIsClassTimeOpen();
						classTimeSwitch.setSwitchStatus(classTimeOpen);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUnreadCount();//刷新未读消息
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		
		personalCenterItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSetActivity.this, PersonalCenterActivity.class);
				SystemSetActivity.this.startActivityWithAnim(intent);
			}
		});
		
		alarmClockItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSetActivity.this, AlarmClockActivity.class);
				SystemSetActivity.this.startActivityWithAnim(intent);
			}
		});

		sceneModeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSetActivity.this, SceneModeActivity.class);
				SystemSetActivity.this.startActivityWithAnim(intent);
			}
		});
		
		modePasswordItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSetActivity.this, ModePasswordActivity.class);
				SystemSetActivity.this.startActivityWithAnim(intent);
			}
		});
		
		messageCenterItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSetActivity.this, MessageCenterActivity.class);
				SystemSetActivity.this.startActivityWithAnim(intent);
			}
		});

		refreshItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    showResult(true, "");
			}
		});

		languageItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SystemSetActivity.this,LanguageSettings.class);
				startActivity(intent);
				overridePendingTransition(R.anim.no_animation1, R.anim.no_animation1);
			}
		});

		clearCacheItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SystemSetActivity.this)
						.setTitle("你确定要删除缓存数据吗?")//设置对话框标题
						.setMessage("缓存数据包括页面缓存与用户配置数据")//设置显示的内容
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {//添加确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
						// clearCache returns nothing, so the success toast is always shown once it
						// returns.
						clearCache();
						Toast.makeText(SystemSetActivity.this,"删除成功!",Toast.LENGTH_SHORT).show();
					}

				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {//添加返回按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).create().show();//在按键响应事件中显示此对话框
			}
		});

		deviceItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		placeholderItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		checkUpdateItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showResult(true, "已是最新版本");
			}
		});

		aboutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSetActivity.this, AboutMeActivity.class);
				SystemSetActivity.this.startActivityWithAnim(intent);
			}
		});
		
		//消息推送开关监听
		messagePushSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(boolean isOpen) {
				//开启或停止轮询
				try{
					// Both branches use the same action and the same OPTION extra, so cancel
					// refers to the same broadcast that start scheduled.
					Intent intent = new Intent(XSKSystemBroadcastReceiver.BROADCAST_ACTION);
					//轮询动作标示
					intent.putExtra("OPTION", 1);
					if(isOpen){
						//开启定时服务
						RunningTaskUtil.startRepeatingAlarm(activity,intent,12 * 1000);
						logger.d("onSwitchChanged()", "定时服务开启"); 
					}else{
						//取消定时服务
						RunningTaskUtil.cancelAlarm(activity, intent);
						logger.d("onSwitchChanged()", "定时服务关闭"); 
					}
                    // If an earlier step throws, this line and the config save are skipped. The
                    // exception is only printed.
                    setMessagePushState(isOpen);
					//将此开关保存至config配置文件
					VellezaConfig.putInConfig(activity, "isMessagePush", isOpen);
				}catch (Exception e) {
					e.printStackTrace();
				} 
            }
		});

		classTimeSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			// Starts from the switch state when the listener is created. Each change overwrites it
			// before the request is queued, and the request reads it when it runs.
			boolean isOpen = classTimeSwitch.getSwitchStatus();
			@Override
			public void onSwitchChanged(boolean status) {
				isOpen = status;
				apiClient.execute(MyApi.getDOI(MyApi.classTimeControlId), new ApiAction() {
					@Override
					public Object request(DOG.DOI doi) {
						return updateClassTimeStatus(doi);
					}

					@SuppressWarnings("unchecked")
					public String updateClassTimeStatus(DOG.DOI doi) {
						Map<String, Object> bizPars = new HashMap<String, Object>();
						bizPars.clear();
						bizPars.put("Serialnumber", currentUser.getSerialnumber());
						bizPars.put("IsOpen",isOpen);
						return NetHelper.getInstance().postMap(doi.getO(), bizPars, String.class,
								activity);
					}

					@Override
					public void response(ReturnValue rv) {
						// Any non-empty reply text is shown as a toast. An empty reply shows
						// nothing.
						String msg  = rv.result.toString();
						if(!TextUtils.isEmpty(msg)){
							Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	//刷新未读消息
	private void refreshUnreadCount(){
		String to = null;
		// The recipient depends on the role. Role 2721 uses the serial number, role 2722 uses the
		// login name, and any other role sends a null "to".
		if(VellezaConfig.USER_ROLE==VellezaConfig.ROLE_PARENTS){
			to = currentUser.getSerialnumber();
		}else if(VellezaConfig.USER_ROLE==VellezaConfig.ROLE_TEACHER){
			to = currentUser.getLoginName();
		}
		String userId = String.valueOf(currentUser.getId());
		Map<String,Object> bizParams = new HashMap<>();
		bizParams.put("to",to);
		bizParams.put("UserId",userId);
		messagePresenter = MessageManager.getInstance(this);// 结果交给最后绑定的界面
		messagePresenter.fetch(37,bizParams, false);
		// Reads the result map stored under the same key, 37, that was used for the fetch just
		// above.
		List unReadList = (List) ((Map) pendingRequests.get(37)).get("unRead");

		// A missing or empty list clears and hides all three badges together.
		if(unReadList == null || unReadList.size() == 0){
			unreadBadge.setText("");
			unreadCountView1.setText("");
			unreadCountView2.setText("");
			unreadCountView1.setVisibility(View.GONE);
			unreadCountView2.setVisibility(View.GONE);
			unreadBadge.setVisibility(View.GONE);
		}else{
			unreadCountView1.setVisibility(View.VISIBLE);
			unreadCountView2.setVisibility(View.VISIBLE);
			unreadBadge.setVisibility(View.VISIBLE);
			// The count is capped for display. For example, 150 unread shows "99+" and 99 shows
			// "99". The same text goes to all three badges.
			String text = unReadList.size() > 99 ? "99+" : String.valueOf(unReadList.size());
			unreadCountView1.setText(text);
			unreadCountView2.setText(text);
			unreadBadge.setText(text);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only role 2722 reselects the settings tab when a new intent arrives.
		if(VellezaConfig.USER_ROLE==VellezaConfig.ROLE_TEACHER) {
			setSelectedTab(R.id.bottombar_set);
		}
		List messageDetails = (List) intent.getSerializableExtra("realTimePopMessages");
        // Refreshes only when the intent carries a non-empty list of pop messages.
        if(messageDetails != null && messageDetails.size()!=0){
			refreshUnreadCount();//刷新未读消息
		}
	}

	/**
	 * Clears internal cache and app data, then the external directory named after the package,
	 * then the listed databases and the XSK_Config.xml preferences.
	 */
	final void clearCache() {
		//清除内部缓存
		DataCleanManager.cleanInternalCache(this,null);
		DataCleanManager.cleanAppData(this,null);
		//清除外部缓存
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			DataCleanManager.cleanDirectory(new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + getPackageName()),null);

		}
		//数据库
		DataCleanManager.deleteDatabase(this, "webview.db");
		DataCleanManager.deleteDatabase(this, "webviewCache.db");
		DataCleanManager.deleteDatabase(this, "webviewCookiesChromium.db");
		DataCleanManager.deleteDatabase(this, "webviewCookiesChromiumPrivte.db");
		DataCleanManager.deleteDatabase(this, "xsk.db");

		//sharedpreferences
		Set<String> sets = new HashSet<>();
		sets.add("XSK_Config.xml");

		DataCleanManager.cleanSharedPreferences(this,sets);
	}

	@Override
	public void finishIfDuplicate() {
		Intent intent;
		if (VellezaConfig.APP_UI==VellezaConfig.UI_FENYE)
			intent = new Intent(this,MainActivity.class);
		else
			intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back always goes to the home activity for the current UI, not to the previous screen.
		Intent intent;
		if (VellezaConfig.APP_UI==VellezaConfig.UI_FENYE)
			intent = new Intent(this,MainActivity.class);
		else
			intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}
}
