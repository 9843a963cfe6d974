/*
 * Gives the library's screens their shared plumbing: context fields that all start as the activity
 * itself, lookup of host-app activity classes by simple name, access to the host's current device
 * and serial number, toasts, and the return and logout actions. Subclasses call initCommonViews
 * after setting their layout so the return button is wired, and logout reaches the host's login
 * screen through the same class lookup.
 */
package cc.velleza.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.helper.AppLog;
import cc.velleza.core.helper.LogFactory;
import cc.velleza.core.util.ResourceUtil;

/**
 * 核心库Activity基类
 */
public class VellezaBaseActivity extends Activity {

	// 按名称查找资源时使用的上下文
	public Context context = this;
	/**
	 * The logout dialog reads its strings through moduleRes; like the other context fields, it
	 * defaults to this activity.
	 */
	protected Context moduleRes = this;
	protected Context appRes = this;
	public Context activityContext = this;
	// 宿主应用的配置类名,按字段名读写其静态字段
	public String configSource = VellezaCoreConfig.getVellezaConfigClassName();
	protected AppLog logger = LogFactory.getLogger(this);

	/**
	 * 按简单类名取宿主应用的Activity类,找不到时返回null
	 */
	public Class<?> getActivityClass(String simpleName) {
		try {
			// The name is APP_PACKAGE_NAME, then .activity., then the simple name, so
			// LoginActivity resolves inside the host's activity package; callers must handle null
			// when no such class exists.
			return Class.forName(VellezaCoreConfig.APP_PACKAGE_NAME + ".activity." + simpleName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Class<?> findActivityClass(String simpleName) {
		return getActivityClass(simpleName);
	}

	public Class<?> loadActivityClass(String simpleName) {
		return getActivityClass(simpleName);
	}

	public void openActivity(Intent intent) {
		startActivity(intent);
	}

	/**
	 * 当前设备(宿主应用选中的设备)
	 */
	public MobileDevicAndLocation getLocation() {
		return VellezaCoreConfig.getCurDevice();
	}

	public MobileDevicAndLocation getDeviceLocation() {
		return getLocation();
	}

	public String getSerialNumber() {
		MobileDevicAndLocation device = getLocation();
		// Null when the host has no current device.
		return device == null ? null : device.getSerialnumber();
	}

	public String getLocalizedText(int resId) {
		return getString(resId);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 标题栏的返回按钮
	 */
	protected void initCommonViews() {
		// Must run after setContentView because the view is found by id in the current layout; a
		// layout without iv_return is simply skipped.
		View back = findViewById(ResourceUtil.getViewId(this, "iv_return"));
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btn_return(v);
				}
			});
		}
	}

	public void btn_return(View view) {
		finish();
	}

	public void btn_logout(View view) {
		showLogoutDialog();
	}

	/**
	 * 确认后退出到宿主应用的登录界面
	 */
	protected void showLogoutDialog() {
		new AlertDialog.Builder(this)
				.setTitle(ResourceUtil.string(moduleRes, "tip"))
				.setMessage(ResourceUtil.string(moduleRes, "msg_back_to_login"))
				.setPositiveButton(ResourceUtil.string(moduleRes, "ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Class<?> login = getActivityClass("LoginActivity");
						if (login != null) {
							startActivity(new Intent(context, login));
						}
						// The screen closes on confirm even when no login class was found.
						finish();
					}
				})
				.setNegativeButton(ResourceUtil.string(moduleRes, "cancel"), null).show();
	}
}
