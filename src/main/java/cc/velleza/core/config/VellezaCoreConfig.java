/*
 * Holds global settings for the core library. It stores the package name and project type, reads
 * and writes static fields of the app's own config class by reflection, and converts objects
 * between packages by a Gson round trip. It also loads the function groups and the per-device-type
 * items from the server into static lists. config must run first, because the config class name,
 * and so getCurDevice, is built from APP_PACKAGE_NAME.
 */
package cc.velleza.core.config;

import android.content.Context;

import cc.velleza.core.api.ApiExecutor;
import cc.velleza.core.api.Callback;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.Device_OptWithDeviceType;
import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.entity.ReturnValue;
import cc.velleza.core.entity.SHX009DataItemHistory;
import cc.velleza.core.util.CoreNetHelper;

import com.fenlatix.smartcampus.common.VellezaConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

/**
 * 核心库全局配置
 */
public class VellezaCoreConfig {

	public static final int PROJECT_TYPE_XSK = 1;
	public static final int PROJECT_TYPE_CLOUDHEALTH = 2;
	public static final int PROJECT_TYPE_SHOUKUXING = 3;

	public static final int WEBPAGE = 1;

	/** 应用包名 */
	public static String APP_PACKAGE_NAME;
	public static int PROJECT_TYPE;

	/** 全部功能分组及设备类型对应的功能项,由initDeviceInterfaceData加载 */
	public static List<DOG> DATA_ALL_DEVICE;
	public static List<Device_OptWithDeviceType.De_OItem> DATA_DEVICE_GROUP;

	/** 心电历史记录 */
	public static List<SHX009DataItemHistory> CusSHX009DataItemHistory;

	public static void config(String appPackageName, Class<?> loadingActivity, String gpsDomain, String xskDomain,
			int uiStyle, String key, String gpsLoginName, String gpsPassword, int projectType) {
		APP_PACKAGE_NAME = appPackageName;
		PROJECT_TYPE = projectType;
	}

	/** 应用配置类的类名 */
	public static String getVellezaConfigClassName() {
		// For a package name "com.example.app" this gives "com.example.app.common.VellezaConfig",
		// and before config runs it begins with "null".
		return APP_PACKAGE_NAME + ".common.VellezaConfig";
	}

	/** 读取类的静态字段,类可以是Class或类名 */
	public static Object getFieldValue(Object cls, String fieldName) {
		try {
			// getField finds only public fields, and get(null) reads a static one. Any failure,
			// including a missing class or field, prints the trace and returns null.
			return toClass(cls).getField(fieldName).get(null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 设置类的静态字段,类可以是Class或类名 */
	public static void setField(Object cls, String fieldName, Object value) {
		try {
			// set(null, value) writes a static field. Failures are printed and swallowed, so the
			// caller cannot tell whether the write happened.
			toClass(cls).getField(fieldName).set(null, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Class<?> toClass(Object cls) throws ClassNotFoundException {
		// A String is loaded by Class.forName. Any other non-Class argument fails the cast, and
		// the callers' catch blocks absorb that failure.
		return cls instanceof Class ? (Class<?>) cls : Class.forName((String) cls);
	}

	/** 把对象按字段复制为另一个包中的同名类的对象 */
	public static Object convertObjectToOtherPackage(Class<?> target, Object obj) {
		Gson gson = new Gson();
		// The object passes through JSON, so fields are matched by name, and fields that the
		// target lacks are dropped.
		return gson.fromJson(gson.toJson(obj), target);
	}

	/** 应用配置中的当前设备 */
	public static MobileDevicAndLocation getCurDevice() {
		// Reads the static CurDevice field of the app's config class and copies it into this
		// package's MobileDevicAndLocation.
		return (MobileDevicAndLocation) convertObjectToOtherPackage(MobileDevicAndLocation.class,
				getFieldValue(getVellezaConfigClassName(), "CurDevice"));
	}

	/** 保存会话cookie */
	public static void setCookie(CookieStore cookieStore) {
		// Needs the application instance, so it must run after VellezaCoreApplication.onCreate.
		VellezaConfig.putInConfig(VellezaCoreApplication.getInstance(), "cookies", cookieStore);
	}

	/**
	 * 从服务器加载功能分组和设备类型对应的功能项,加载完成后在UI线程回调
	 */
	public static void initDeviceInterfaceData(Context context, final Callback callback) {
		// The name is registered before its DOI is looked up, because getDOI finds only registered
		// ids.
		ApiExecutor.create(context).execute(Api.getDOI(Api.generateApiId("GetDeviceInterfaceData")),
				new ApiAction<JSONObject>() {
					@Override
					public JSONObject request(DOG.DOI doi) {
						// Passing null params sends no arguments. If data comes back null,
						// optString throws, and ApiExecutor turns that into the failure callback.
						JSONObject data = CoreNetHelper.getInstance().invoke(doi.getO(), null, JSONObject.class);
						Gson gson = new Gson();
						// Both static lists are assigned on the worker thread, before response
						// runs, so they are filled by the time the success callback fires.
						DATA_ALL_DEVICE = gson.fromJson(data.optString("DATA_ALL_DEVICE"),
								new TypeToken<List<DOG>>() {
								}.getType());
						DATA_DEVICE_GROUP = gson.fromJson(data.optString("DATA_DEVICE_GROUP"),
								new TypeToken<List<Device_OptWithDeviceType.De_OItem>>() {
								}.getType());
						return data;
					}

					@Override
					public void response(ReturnValue value) {
						if (value.isSuccess) {
							callback.onupdated(value.result.toString());
						} else {
							callback.onfailured("加载设备功能失败!");
						}
					}
				});
	}
}
