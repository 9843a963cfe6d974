/*
 * Common base for the app's screens, built on the library BaseActivity. It creates the API
 * executor and network helper, and supplies toasts, a progress dialog, screen metrics, a
 * pending-request map, a memory cache backed by shared preferences, and starting and stopping of
 * the message service. getCache checks the in-memory map first and then the systemSet preference
 * file. In that file, the user, cookies, Token and Serialnumber keys are routed through
 * VellezaConfig. The static serviceEnabled flag is shared by every screen and is copied into
 * MessageManager whenever the service is toggled.
 */
package com.fenlatix.smartcampus.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cc.velleza.core.api.ApiExecutor;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.request.MessageManager;
import com.fenlatix.smartcampus.common.DBManager;
import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.MyApplication;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.ScreenUtils;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.view.MyDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;

public abstract class BaseActivity extends cc.velleza.core.activity.xsk.BaseActivity{
    
	/**
	 * Static, so one value is shared by all screens. It is written only together with
	 * MessageManager.serviceEnabled.
	 */
	protected static Boolean serviceEnabled = true;

	protected ApiExecutor apiExecutor;

	protected ProgressDialog progressDialog;
	public String className = getClass().getSimpleName();

	/**
	 * Refers to this instance. Subclasses and helpers use it as the context and as the target of
	 * showToast.
	 */
	protected BaseActivity activity = this;

	private DisplayMetrics metrics = new DisplayMetrics();

	protected NetHelper netHelper;

	protected LogUtil.AndroidLogger logger = LogUtil.getLogger(this);

	protected MyDialog menuDialog;

	/**
	 * Created lazily by addPendingRequest and keyed by action code.
	 */
	protected Map<Integer, Object> pendingRequests;

	protected long lastTime = 0;

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		//check for the Menu button only when we're in any activity other than LoginActivity and RunLoadingActivity
		if (activity.getClass() != LoginActivity.class && activity.getClass() != RunLoadingActivity.class) {
			if (menuDialog == null) {
				menuDialog = new MyDialog(this, R.style.MyDialog);
			} else {
				menuDialog.show();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		logger.infoTagged(getClass().getSimpleName(), getClass().getSimpleName() + "启动了");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		apiExecutor = ApiExecutor.create(context);
		netHelper = NetHelper.getInstance();
	}

	/**
	 * A null message picks a default text based on status, so callers may pass null for a generic
	 * loaded or failed notice.
	 */
	@Override
	public void showToast(boolean status, String msgTips) {
		if (status) {
			if (msgTips == null) {
				msgTips = "数据加载完毕!";
			}
		} else {
			if (msgTips == null) {
				msgTips = "数据加载失败!";
			}
		}
		Toast.makeText(this, msgTips, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy()
	{
		// remove this activity from list of alive activities
		if (MyApplication.activityList.contains(this))
		{
			MyApplication.activityList.remove(this);
		}

		this.dismissProgress();

		DBManager.release(activity);

		logger.infoTagged("onDestroy()", className + "被销毁了");
		super.onDestroy();
	}

	@Override
	public int getScreenHeightDip() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Returns the pixel height converted by ScreenUtils.px2dip, whereas getScreenHeight
		// returns raw pixels.
		return ScreenUtils.px2dip(this, metrics.heightPixels);
	}

	@Override
	public int getScreenWidth() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public View getContentLayout() {
		return null;

	}
	
	@Override
	public int getScreenHeight() {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	@Override
	protected boolean hasNetwork() {
		return NetHelper.isNetworkAvailable(this);
	}

	@Override
	public synchronized void addPendingRequest(int action, Map<String, Object> models) {
		if (pendingRequests == null) {
			pendingRequests = new HashMap<Integer, Object>();
		}
		// A later request for the same action replaces the earlier map rather than queuing both.
		pendingRequests.put(action, models);
	}

	@Override
	protected void initHandlers() {

	}

	/*
	 * Cache objects in memory, including those the shared preferences cannot hold.
	 */
	@Override
	public void putCache(String key, Object obj) {
		MyApplication.chache.put(key, obj);
	}

	@Override
	public Object getCache(String key) {
		Object value = null;
		value = MyApplication.chache.get(key);
		//fall back to the shared preferences
		if (value == null) {
			// The fallback always reads the systemSet file, whatever file putPreference was given.
			value = getPreference("systemSet", key);
		}
		return value;
	}

	//xml shared preference
	@Override
	public void putPreference(String xmlRoot, String key, Object value) {
		// These two keys never touch the xmlRoot file; they go through VellezaConfig.
		if ("user".equals(key) || "cookies".equals(key)) { //stored via VellezaConfig
			VellezaConfig.putInConfig(this, key, value);
		} else {
			SharedPreferences.Editor editor = getSharedPreferences(xmlRoot,
					MODE_PRIVATE).edit();
			// Only these five types are written. A value of any other type, or null, leaves the
			// key untouched, though commit still runs.
			if (value instanceof Boolean)
				editor.putBoolean(key, (Boolean) value);
			else if (value instanceof Float)
				editor.putFloat(key, (Float) value);
			else if (value instanceof Integer)
				editor.putInt(key, (Integer) value);
			else if (value instanceof Long)
				editor.putLong(key, (Long) value);
			else if (value instanceof String) {
				editor.putString(key, (String) value);
			}
			editor.commit();
		}
	}

	@Override
	public void removePreference(String xmlRoot, String key) {
		SharedPreferences.Editor editor = getSharedPreferences(xmlRoot,
				MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}

	@Override
	public Object getPreference(String xmlRoot, String key) {
		Object value = null;
		// user and cookies are read as typed objects through VellezaConfig, matching
		// putPreference, and xmlRoot is ignored for them.
		if ("user".equals(key)) {
			value = VellezaConfig.getFromConfig(this, key, R_Users.class);
		} else if ("cookies".equals(key)) {
			value = VellezaConfig
					.getFromConfig(this, key, BasicCookieStore.class);
		} else {
			Map<String, ?> map = getSharedPreferences(xmlRoot,
					MODE_PRIVATE).getAll();
			value = map.get(key);
			// Token and Serialnumber fall back to VellezaConfig only when the preference file has no
			// value.
			if (value == null
					&& ("Token"
							.equals(key) || "Serialnumber".equals(key))) {
				value = VellezaConfig.getFromConfig(this, key, String.class);
			}
		}
		return value;
	}

	@Override
	public boolean hasPreference(String xmlRoot, String key) {
		Object value = getPreference(xmlRoot, key);
		// Only null counts as absent, so a stored false or empty string still reports true.
		if (value != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void toggleMessageService(boolean notify, Map<String, Serializable> notification_params) {
		// toggleMessageService and setMessageServiceEnabled call each other once at most. Enabling
		// from setMessageServiceEnabled routes here, and disabling from here routes there, where
		// the service is stopped.
		serviceEnabled = notify;
		MessageManager.serviceEnabled = serviceEnabled;

		// start the message service
		if (notify == true) {
			Intent intent = new Intent(VellezaConfig.APP_PACKAGE_NAME
					+ ".SERVICE_POP_MESSAGE");
			intent.addCategory("android.intent.category.default");
			if (notification_params == null) {
				notification_params = new HashMap<String, Serializable>();
			}
			// The cached Token is stored under Str, replacing any Str the caller passed. A
			// caller-supplied map is changed in place.
			notification_params.put("Str", (Serializable) getCache("Token"));

			intent.putExtra("parms", (Serializable) notification_params);

			this.startService(intent);
		}
		else
			setMessageServiceEnabled(false); // stop it
	}

	@Override
	public void setMessageServiceEnabled(boolean notify) {
		serviceEnabled = notify;
		MessageManager.serviceEnabled = serviceEnabled;

		if (notify) {
			toggleMessageService(true, null);
		} else {
			Intent intent = new Intent(VellezaConfig.APP_PACKAGE_NAME
					+ ".SERVICE_POP_MESSAGE");
			intent.addCategory("android.intent.category.default");
			this.stopService(intent);
		}
	}

	@Override
	public void showProgress(String msg) {
		// Each call builds a new dialog and stores it in progressDialog, which is the dialog
		// dismissProgress closes.
		progressDialog = new ProgressDialog(this);
		if (msg != null) {
			progressDialog.setMessage(msg);
		} else {
			progressDialog.setMessage("数据加载中...");
		}
		// Cancelable, so the user can close it with back before a handler dismisses it.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void startActivityWithAnimation(Intent intent) {
		startActivity(intent);
		// The transition override follows startActivity so it applies to this launch.
		overridePendingTransition(R.anim.slide_fade_in_from_right, R.anim.slide_fade_out_to_left);
	}
}
