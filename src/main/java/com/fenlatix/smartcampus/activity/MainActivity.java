/*
 * Home screen after login. It builds up to eight menu tiles chosen by role and device type, a
 * device status panel and a rotating image gallery, and it handles logout. DeviceBusiness is given
 * a handler that acts on the results: message 657 fills the device panel, and 160 or 161 builds
 * the gallery. Between onStart and onStop, a timer that is only scheduled for the parents role
 * issues request 41 every minute and forwards its cached result to the same handler. findViews
 * inflates the layout and fills the menu, and bindListeners then attaches the panel and logout
 * actions.
 */
package com.fenlatix.smartcampus.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.MyApplication;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.RunningTaskUtil;
import com.fenlatix.smartcampus.entity.Device;
import com.fenlatix.smartcampus.entity.MobileImage;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.gaode.ToastUtil;
import com.fenlatix.smartcampus.request.DeviceBusiness;
import com.fenlatix.smartcampus.view.AdGalleryHelper;
import com.fenlatix.smartcampus.view.Advertising;
import com.fenlatix.smartcampus.view.AudioRecordDialog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 校园卡主入口
 */
public class MainActivity extends TemplateActivity {
	// 界面布局
	private LinearLayout contentView;
	private LayoutInflater inflater;
	private ImageButton btnLogout;
	private RelativeLayout adContainer;

	// 设备信息
	LinearLayout layoutDeviceInfo;
	TextView tvDeviceName, tvOutDatetime, tvDescription;
	private TextView tvExtra;

	// 广告
	private AdGalleryHelper adGalleryHelper;
	List<MobileImage> adImages;

	// 菜单项
	private String[] itemKeys = new String[] { "item_img", "item_tv" };
	private List<HashMap<String, Object>> menuItems = new ArrayList<HashMap<String, Object>>();
	private int[] itemViewIds = new int[] { R.id.item_img, R.id.item_tv };
	private int[] iconIds;
	private int[] titleIds = new int[] { R.string.my_partner,
			R.string.my_teacher, R.string.my_subject, R.string.leave,
			R.string.check_on_work, R.string.exam_list, R.string.grow_up_record,
			R.string.homework };
	private List<View> views = new ArrayList<View>();
	private List<View> extraViews = new ArrayList<View>();

	Class<? extends Activity>[] activityClasses;

	private Timer timer;
	private TimerTask timerTask;

	DeviceBusiness requestManager;
	private Handler handler;

	R_Users currentUser;
	private boolean firstLayout = true;
	AudioRecordDialog audioRecordDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.currentThread().setName("UIThread");
		// initHandler calls requestManager.setHandler, so requestManager is assigned here, ahead
		// of super.onCreate rather than after it.
		requestManager = DeviceBusiness.getInstance(activity);
		super.onCreate(savedInstanceState);
		requestManager.execute(10, null, true);
		currentUser = (R_Users) activity.getCached("user");
		serviceEnabled = VellezaConfig.getFromConfig(activity,
				"isMessagePush", Boolean.class);
		// A missing setting means push was never configured. It defaults to on and is written
		// back, so later reads find a value.
		if (serviceEnabled == null) {
			serviceEnabled = true;
		}
		setMessagePush(serviceEnabled, null);
		VellezaConfig.putInConfig(activity, "isMessagePush", serviceEnabled);

		if (serviceEnabled) {
			// The repeating alarm is registered only while push is on. The logout handler cancels
			// it with an intent built from the same action and OPTION extra.
			Intent alarmIntent = new Intent(
					XSKSystemBroadcastReceiver.receiverName);
			alarmIntent.putExtra("OPTION", 1);
			RunningTaskUtil.startRepeatingAlarm(activity, alarmIntent, 12000);
			logger.info("onCreate()", "定时服务开启");
		}
		setSelectedTab(R.id.tab_1);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setSelectedTab(R.id.tab_1);
	}

	@Override
	protected void initHandler() {
		super.initHandler();
		// Message codes not listed in the switch are ignored. This includes the -1 that
		// sendCachedResult sends when a cached entry has no MESSAGE_WHAT.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 657:
					Device device = (Device) msg.obj;
					if (device != null) {
						// Enabling the panel lets its click, set in bindListeners, open the map. A
						// null device disables it, so a tap does nothing. Null fields are shown as
						// placeholder text.
						layoutDeviceInfo.setEnabled(true);
						String deviceName = device.getDeviceName() == null ? "无设备"
								: device.getDeviceName();
						String outDate = device.getOutDatetime() == null ? "--"
								: DateUtil.formatDate(
										"yyyy-MM-dd HH:mm:ss",device.getOutDatetime());
						String desc = device.getDescContet() == null ? "--" : device
								.getDescContet();

						tvDeviceName.setText(formatLabel(
								R.string.label_device_name, deviceName));
						tvOutDatetime.setText(formatLabel(
								R.string.label_outdatetime, outDate));
						tvDescription.setText(formatLabel(
								R.string.label_desc, desc));
					} else {
						layoutDeviceInfo.setEnabled(false);
					}
					break;
				// 161 carries a List<MobileImage> in obj; 160 (failure) carries none, or the error text.
				case 160:
				case 161:
					// 轮换图片
					adImages = msg.what == 161 ? (List<MobileImage>) msg.obj : null;
					initAdGallery();
					break;
				}
			}
		};
		requestManager.setHandler(handler);
	}

	/**
	 * 显示轮换图
	 * 
	 */
	final void initAdGallery() {
		// Each MobileImage becomes one Advertising at the same index, keeping the received order.
		// Any exception is printed and swallowed rather than ending the activity.
		try {
			if (adImages == null) {
				adImages = new ArrayList<MobileImage>();
			}
			int len = adImages.size();
			Advertising[] ads = new Advertising[len];

			for (int i = 0; i < len; i++) {
				MobileImage mi = adImages.get(i);
				ads[i] = new Advertising(mi.getImageUrl(), mi.getTargetUrl(),
						mi.getName());
			}

			// 添加广告栏
			adGalleryHelper = new AdGalleryHelper(this, ads, 5000, imageCacheDir);
			adContainer.addView(adGalleryHelper.getView());
			adGalleryHelper.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The timer only lives between onStart and onStop, so the periodic request stops while the
		// screen is stopped.
		startTimer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopTimer();
	}

	/**
	 * 启动定时任务，仅角色2721每分钟执行一次
	 */
	private void startTimer() {
		// A new Timer is made on every start because a cancelled java.util.Timer cannot schedule
		// again.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Map<String, Object> data = new HashMap<String, Object>();
				// This runs on the timer thread. sendCachedResult hands the result to the handler,
				// which was created on the UI thread, so views are only touched there.
				data.put("SerialNumber", currentUser.getSerialnumber());
				DeviceBusiness.getInstance(activity).execute(41, data,
						false);
				sendCachedResult(41);

			}
		};
		// Only the parents role gets the task scheduled, running at once and then every 60000 ms.
		// For other roles the Timer exists but stays idle until stopTimer cancels it.
		if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_PARENTS) {
			timer.schedule(timerTask, 0, 60000);
		}
	}

	/**
	 * 取出指定请求的缓存结果并发送给 handler
	 * 
	 * @param requestId
	 */
	private void sendCachedResult(int requestId) {
		// pendingRequests maps a request id to a map. Its MESSAGE_WHAT becomes msg.what, or -1
		// when absent, and its MESSAGE_DATA becomes msg.obj.
		if (pendingRequests != null) {
			Map<String, Object> requestContent = (Map<String, Object>) pendingRequests.get(requestId);
			int category = (requestContent.get("MESSAGE_WHAT") == null) ? -1
					: (Integer) requestContent.get("MESSAGE_WHAT");
			Object data = (requestContent.get("MESSAGE_DATA") == null) ? null
					: (Serializable) requestContent.get("MESSAGE_DATA");
			android.os.Message msg = handler.obtainMessage(category, data);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 停止定时器
	 */
	private void stopTimer() {
		// Both are nulled after cancel, so the next onStart builds fresh ones and a repeated
		// stopTimer does nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * 根据角色，初始化Menu列表
	 */
	private void initMenuByRole() {
		// 根据角色获取相应的图标id和标题数据
		// 根据角色获取功能Activity类名
		if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_PARENTS && VellezaConfig.CurDeviceType == 22) {
			// 家长、学生角色
			activityClasses = new Class[] { MySchoolmateActivity.class,
					MyTeacherActivity.class, CurriculumTableActivity.class,
					LeaveActivity.class, CheckWorkActivity.class,
					ExamActivity.class, HomeworkActivity.class,
					MoreFunctionsActivity.class };
			// iconIds, titleIds and activityClasses are parallel arrays indexed by menu position.
			// fillMenu walks titleIds.length entries, and HomeMenuClickListener uses the same
			// index into activityClasses.
			iconIds = new int[] { R.drawable.pt_icon, R.drawable.tech_icon,
					R.drawable.cur_icon, R.drawable.leave_icon,
					R.drawable.kaoq_icon1, R.drawable.exam_icon,
					R.drawable.zuoye_icon, R.drawable.more_icon1 };
			titleIds = new int[] { R.string.my_partner, R.string.my_teacher,
					R.string.my_subject, R.string.leave, R.string.check_on_work,
					R.string.exam_list, R.string.homework, R.string.more_functions };

		} else if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER && VellezaConfig.CurDeviceType == -1) {
			// 老师角色
			activityClasses = new Class[] { MyClassActivity.class,
					LeaveManageActivity.class, CurriculumTableActivity.class,
					TeachingSubjectActivity.class,
					IssuedHomeworkListActivity.class,
					ReleasingNoticeActivity.class, AnnouncementActivity.class,
					ActivityActivity.class };

			// The teacher menu applies only when CurDeviceType is -1. A teacher with another type
			// falls through to the type 27 check or to the invalid-login branch.
			iconIds = new int[] { R.drawable.tec_cls_icon,
					R.drawable.sp_leave_icon, R.drawable.tec_cur_icon,
					R.drawable.tec_sub_icon, R.drawable.tec_zy_icon,
					R.drawable.tec_nt_icon, R.drawable.tec_gg_icon,
					R.drawable.tec_act_icon };
			titleIds = new int[] { R.string.my_class, R.string.leave_manage,
					R.string.cur_cls, R.string.teaching_subject,
					R.string.checkhomework, R.string.res_noti,
					R.string.announceMent, R.string.activity };
		}
		//电子围栏
		else if(VellezaConfig.CurDeviceType == 27){
			// Slots 5 to 7 are null or 0 here and are hidden by fillMenu. Slot 4 has no
			// activity and opens the recording dialog instead.
			activityClasses = new Class[] {
					  GaoDeElectronicFenceListActivity.class,GaodeMapActivity.class, 
					  CheckWorkActivity.class,AlarmClockActivity.class, 
					  null, null, null, null
					  };

			iconIds = new int[] {
					R.drawable.app_gdlocation_icon, R.drawable.
					app_trackingicon,R.drawable.kaoq_icon1,R.drawable.app_orectationicon,
					R.drawable.voice_record_icon, 0, 0, 0
					};
			titleIds = new int[] {
					R.string.app_electronic_fence, 
					R.string.app_tracking, 
					R.string.check_on_work,
					R.string.app_orectationtip,
					R.string.voice_message, 0, 0, 0
					};
		} else {
			// Any other combination of role and device type shows an error and finishes. fillMenu
			// checks isFinishing and stops before reading the arrays.
			ToastUtil.show(context, "无效的登录!");
			finish();
		}

	}

	/**
	 * 预布局主体内容
	 */
	@Override
	protected void onPreDrawBody() {
		// firstLayout limits this to the first call. On that call teachers lose the device panel,
		// and contentView is fixed to bodyContent's current width and height.
		if (firstLayout) {
			firstLayout = false;
			if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER) {
				layoutDeviceInfo.setVisibility(View.GONE);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bodyContent
					.getWidth(), bodyContent.getHeight());
			contentView.setLayoutParams(params);
		}
	}

	/**
	 * The label text up to its first ASCII colon is kept and the value appended. For example,
	 * "Name:" splits to ["Name"] and gives "Name:Foo". A label with no colon keeps its whole text
	 * before the added colon.
	 */
	private String formatLabel(int labelId, String value) {
		Resources res = getResources();
		String label = res.getString(labelId);
		String[] values = label.split(":");
		return values[0] + ":" + value;
	}

	@Override
	protected void findViews() {
		super.findViews();
		setElastic(false);
		inflater = LayoutInflater.from(this);
		// contentView is inflated without a parent and then added to bodyContent. fillMenu and the
		// TextView lookups below search inside it, so it must exist first.
		contentView = (LinearLayout) inflater.inflate(R.layout.tab_main, null);
		layoutDeviceInfo = (LinearLayout) contentView
				.findViewById(R.id.device_info_layout);
		// The panel stays disabled until message 657 delivers a device.
		layoutDeviceInfo.setEnabled(false);
		bodyContent.addView(contentView);

		// 注销按钮
		btnLogout = new ImageButton(activity);
		btnLogout.setBackgroundResource(R.drawable.logout_btn);
		footer.addView(btnLogout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		backButton.setVisibility(View.GONE);
		titleView.setText(R.string.app_name);

		// 轮换图片
		adContainer = (RelativeLayout) this
				.findViewById(R.id.ad_gallery_container);

		fillMenu();

		// 设备信息
		tvDeviceName = (TextView) contentView.findViewById(R.id.tv_deviceName);
		tvExtra = (TextView) contentView
				.findViewById(R.id.tv_extra);
		tvOutDatetime = (TextView) contentView
				.findViewById(R.id.tv_outdatetime);
		tvDescription = (TextView) contentView
				.findViewById(R.id.tv_description);

	}

	private void fillMenu() {
		// The R.id instance only serves as the receiver for Field.getInt. The fields read are
		// static, so the instance itself is never consulted.
		R.id ids = new R.id();
		initMenuByRole();
		// An unknown role has closed the screen, so there is no menu to fill.
		if (isFinishing()) return;
		try {
			// 菜单项视图的 id 按 rl_、imv_、tv_ 加序号的命名规则反射查找
			for (int i = 0; i < titleIds.length; i++) {
				// For example, i = 2 reads R.id.rl_2, R.id.imv_2 and R.id.tv_2. A missing name
				// throws NoSuchFieldException, which is printed and ends the loop, leaving later
				// tiles unset.
				Field rl = R.id.class.getField("rl_" + i);
				Field img = R.id.class.getField("imv_" + i);
				Field tv = R.id.class.getField("tv_" + i);
				RelativeLayout rl_item = (RelativeLayout) contentView
						.findViewById(rl.getInt(ids));
				ImageView img_item = (ImageView) contentView.findViewById(img
						.getInt(ids));
				TextView tv_item = (TextView) contentView
						.findViewById(tv.getInt(ids));
				if (i > 4 && VellezaConfig.CurDeviceType == 27) {//设备类型27只显示前5项
					// INVISIBLE keeps the hidden tiles' space in the layout but gives them no
					// listener, so indexes 5 to 7 never react to taps.
					rl_item.setVisibility(View.INVISIBLE);
				} else {
					img_item.setImageResource(iconIds[i]);
					tv_item.setText(titleIds[i]);
					// Each listener keeps its tile index, which decides later whether an activity
					// opens or the recording dialog shows.
					rl_item.setOnClickListener(new HomeMenuClickListener(this, i));
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		layoutDeviceInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map screen receives model = 1 as an extra.
				Intent intent = new Intent(activity, GaodeMapActivity.class);
				intent.putExtra("model", 1);
				openActivity(intent);
			}
		});

		// 注销按钮//退出功能

		btnLogout.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings({ "rawtypes", "deprecation" })
			@Override
			public void onClick(View v) {
				// 清楚缓存
				MyApplication.chache.clear();
				// 退出除主界面外的所有界面
				for (int i = 0; i < MyApplication.activityList.size(); i++) {
					// Removing an entry shifts later ones down by one, so i-- makes the next pass
					// read the element that moved into slot i. Activities of the same class as
					// MainActivity.this.activity stay open.
					Activity activity = MyApplication.activityList.get(i);

					if (activity.getClass() != MainActivity.this.activity
							.getClass()) {
						activity.finish();
						MyApplication.activityList.remove(activity);
						i--;
					}
				}
				// 取消定时广播
				Intent alarmIntent = new Intent(
						XSKSystemBroadcastReceiver.receiverName);
				alarmIntent.putExtra("OPTION", 1);
				RunningTaskUtil.cancelAlarm(activity, alarmIntent);
				alarmIntent = new Intent(VellezaConfig.APP_PACKAGE_NAME
						+ ".SERVICE_POP_MESSAGE");
				alarmIntent.addCategory("android.intent.category.default");
				stopService(alarmIntent);
				// Storing push as off means the next onCreate reads false and does not restart the
				// alarm.
				VellezaConfig.putInConfig(activity, "isMessagePush", false);
				NetHelper.cookieStore = null;
				// 返回登录界面
				Intent loginIntent = new Intent(activity, LoginActivity.class);
				// 保存登录状态 为取消登录
				VellezaConfig.putInConfig(activity, "hasLogined", "False");
				// The saved login flag and cookies are cleared in config, in step with the
				// in-memory cookieStore, before the login screen opens and this one finishes.
				VellezaConfig.putInConfig(activity, "cookies", null);
				activity.startActivity(loginIntent);
				activity.finish();
			}
		});
	}
}
