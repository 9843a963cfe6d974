/*
 * Holds app-wide static settings and the persistent key-value store that the rest of the app reads
 * through. putInConfig and getFromConfig share the XSK_Config preferences of the APP_PACKAGE_NAME
 * package. Basic types are stored natively, a BasicCookieStore under cookies goes through
 * JSONHelper, and anything else is stored as JSON and read back with Gson. reLogin builds on them:
 * it logs in again with the stored user through NetHelper, refreshes the user cache and registers
 * a device token.
 */
package com.fenlatix.smartcampus.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.fenlatix.smartcampus.entity.Device_Geography;
import com.fenlatix.smartcampus.entity.MobileDevicAndLocation;
import com.fenlatix.smartcampus.entity.R_Users;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * APP全局配置
 */
public class VellezaConfig {
	/**
	 * Assigned in the static block from key and domain, which are declared above it and so are
	 * already initialized, because static initializers run in textual order.
	 */
	public static final String KEY;
	public static final String XSK_DOMAIN;

	private static  Intent pushMessageServiceIntent;
	private static String key = "YOUR_API_KEY";
	/**
	 * Reads the same smartcampus.host system property as GPS_DOMAIN, so when the property is set
	 * both domains are equal; only the defaults differ.
	 */
	private static String domain = System.getProperty("smartcampus.host", "campus.example");
	static {
		KEY = key;
		XSK_DOMAIN = domain;
	}
	public static boolean isListenApplication = false;
	public static String GPS_LoginName = "100";
	public static String GPS_Password = "YOUR_GPS_PASSWORD";
	public static int MainTabhost = 0;
	public static int ACTION = 0;
	public static boolean IS_RUNNING_PUSH_MSG = true;// 判断服务是否正在运行
	public static String APP_PACKAGE_NAME = "com.fenlatix.smartcampus";// 记录当前包名

	public static final String GPS_DOMAIN = System.getProperty("smartcampus.host", "tracking.example");// GPS录音用
	/**
	 * The file name is appended as is, right after the query parameter name.
	 */
	public static final String RECORED_URL_BEFORE = "https://" + GPS_DOMAIN + "/Tools/SHX520Dow.ashx?FileName=";// GPS录音用
	// 车标地址
	public static String CAR_BRAND_IMAGE_URL = "https://" + GPS_DOMAIN + "/images/CarBrand/";// GPS设备的车标地址

	public static String SelectLoginname;
	public static final int ROLE_PARENTS = 2721;// 当前APP角色_父母
	public static final int ROLE_TEACHER = 2722;// 当前APP角色_老师
	public static Integer USER_ROLE = ROLE_PARENTS;// 保存用户角色,默认为2721,2722

	public static final int UI_FENYE = 3265;// 样式分页
	public static final int UI_TAB = 3266;// 样式tab显示
	public static Integer APP_UI = UI_FENYE; // APP样式  3265 分页样式   3266为Tab样式

	// 当前选定设备_GPS
	public static Device_Geography CurGeography;// 保存当前选定设备
	public static MobileDevicAndLocation CurDevice;
	public static int CurDeviceType = -1;// 设备类型
	// 自动更新APP 版本号配置 XML 服务器路径
	public static String UPDATE_APP_SERVER_XML_PATH = "https://" + VellezaConfig.XSK_DOMAIN
			+ "/Server/mobileweb/version.xml";
	public static String U_Image_Url_Before = "";

	/**
	 * 判断某个服务是否正在运行
	 * @param context
	 * @param serviceName 类名 包括包名
	 * @return
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at the first 30 running services only, comparing fully qualified class names.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		if(serviceList.size()>0){
			for (int i = 0; i < serviceList.size(); i++) {
				if(serviceList.get(i).service.getClassName().equals(serviceName)){
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}



	// 重新登陆
	public static boolean reLogin() {
		boolean isLoginSuccess = false;
		Map<String,Object> map = new HashMap<String,Object>();
		NetHelper helper = NetHelper.getInstance();
		Context context = MyApplication.getInstance();
		R_Users user = VellezaConfig.getFromConfig(context, "user", R_Users.class);
		map.put("LoginName",user.getLoginName());
		map.put("Password",user.getPassWord());
		map.put("Key",VellezaConfig.KEY);
		R_Users loginUser = helper.postMap("Login",map,R_Users.class,context);
		isLoginSuccess = loginUser != null;
		// 重新登陆成功之重新设置登陆缓存
		if (isLoginSuccess) {

			MyApplication.chache.put("user", loginUser);
			VellezaConfig.putInConfig(context, "user", loginUser);
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
				// Joins the device id, a fixed middle part, the package version code and _pro. The
				// token is stored before the registration request, whatever that request's
				// outcome.
				String Token = deviceId + "_XSK_cityeasy_" + packageInfo.versionCode + "_pro";
				VellezaConfig.putInConfig(context, "Token", Token);
				{
					// The map is reused, so clearing it keeps the login fields out of the token
					// request.
					map.clear();
					map.put("Token",Token);
					// Here LoginName carries the user's id.
					map.put("LoginName",loginUser.getId());
					String responseString =  helper.postMap("SaveAndroidToken",map,String.class,context);
					// Stores the raw response; a null response removes the key, since putInConfig
					// removes keys for null values.
					VellezaConfig.putInConfig(context, "hasLogined", responseString);
					isLoginSuccess = responseString != null && responseString.equals("True");

					if (isLoginSuccess) {
						VellezaConfig.putInConfig(context, "Token", Token);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isLoginSuccess = false;
			}
		}
		return isLoginSuccess;
	}


	/** 停止后台服务 */
	public static void stopPushMessageService(Context context) {
		// Does nothing, and leaves IS_RUNNING_PUSH_MSG as it is, while pushMessageServiceIntent is null.
		if (pushMessageServiceIntent != null) {
			context.stopService(pushMessageServiceIntent);
			IS_RUNNING_PUSH_MSG = false;
		}
	}

	/**记录上次操作时间*/
	public static long lastOperateTime = 0;

	public static void setSelectLoginname(String selectLoginname) {
		SelectLoginname = selectLoginname;
	}

	public static String getSelectLoginname() {
		return SelectLoginname;
	}

	//	GPS用户名
	public static void setGPS_LoginName(String gPS_LoginName) {
		GPS_LoginName = gPS_LoginName;
	}

	public static String getGPS_LoginName() {
		return GPS_LoginName;
	}

	//	GPS用户密码
	public static void setGPS_Password(String gPS_Password) {
		GPS_Password = gPS_Password;
	}

	public static String getGPS_Password() {
		return GPS_Password;
	}

	//	主界面tabhost
	public static void setMainTabhost(int mainTabhost) {
		MainTabhost = mainTabhost;
	}

	public static int getMainTabhost() {
		return MainTabhost;
	}

	/**
	 * 保存系统配置值
	 *
	 */
	public static void putInConfig(Context context, String configKey, Object configValue) {

		// Opens the package's preferences with MODE_MULTI_PROCESS on API 11 and later, so other
		// processes of the app reload the file when they next open it.
		SharedPreferences preferences = null;
		Log.w("putInConfig()","当前进程名:"+context.getApplicationInfo().processName);
		try {
			preferences = context.createPackageContext(VellezaConfig.APP_PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
					"XSK_Config", Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS
							|Context.MODE_PRIVATE: Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = preferences.edit();
		if(configValue == null){
			editor.remove(configKey);
		}else {
			Class clsz = configValue.getClass();
			// Only the exact class BasicCookieStore under the key cookies takes the cookie path; a
			// subclass or another key falls to the general JSON branch.
			if("cookies".equals(configKey)&&clsz==BasicCookieStore.class){
				editor.putString("cookies",JSONHelper.cookieStoreToJson((CookieStore)configValue));
			}else if(JSONHelper.isBasicType(clsz)){
				// A type JSONHelper counts as basic but that is not Boolean, Float, Integer, Long
				// or String writes nothing.
				if(configValue instanceof Boolean) editor.putBoolean(configKey, (Boolean)configValue);
				else if(configValue instanceof Float) editor.putFloat(configKey, (Float)configValue);
				else if(configValue instanceof Integer) editor.putInt(configKey, (Integer)configValue);
				else if(configValue instanceof Long) editor.putLong(configKey, (Long)configValue);
				else if(configValue instanceof String) editor.putString(configKey, (String)configValue);
			}
			else{
				editor.putString(configKey, JSONHelper.toJson(configValue));
			}
		}
		// commit writes synchronously and its result is not checked.
		editor.commit();
	}


	/**
	 * 获取特定类型的配置值
	 *
	 */
	public static <T> T getFromConfig(Context context, String configKey, java.lang.Class<T> tClass) {

		// Missing keys give null. Basic types come back from getAll uncast, so a mismatch such as
		// an Integer read as Long fails with ClassCastException only where the caller uses the
		// result.
		Object reValue = null;

		SharedPreferences preferences = null;
		try {
			preferences = context.createPackageContext(VellezaConfig.APP_PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(
					"XSK_Config", Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS
							|Context.MODE_PRIVATE: Context.MODE_PRIVATE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if("cookies".equals(configKey)&&tClass==BasicCookieStore.class) reValue = JSONHelper.jsonToCookieStore(preferences.getString("cookies", null));
		else if(JSONHelper.isBasicType(tClass)){
			reValue = preferences.getAll().get(configKey);
		}else{
			String value = preferences.getString(configKey, null);
			if(value != null) reValue = new Gson().fromJson(value, tClass);
		}
		return (T) reValue;
	}

}
