/*
 * An abstract base activity. Subclasses supply toasts, screen sizes, a network check, a cache,
 * preferences, the message service, a progress dialog and animated navigation. Most concrete
 * methods here only forward to one of those abstract methods under another name. The class also
 * keeps context pointing at the activity itself, and it reports the options panel as prepared even
 * when there are no menu items.
 */
package cc.velleza.core.activity.xsk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import java.io.Serializable;
import java.util.Map;

/**
 * 所有界面的基类: 缓存、配置、消息服务、等待框和界面跳转,由应用的BaseActivity实现
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Points at the activity itself, so callers that hold the activity can use its context field
	 * as the Context.
	 */
	public Context context = this;

	public abstract void showToast(boolean status, String msgTips);

	public abstract int getScreenHeightDip();

	public abstract int getScreenWidth();

	public abstract int getScreenHeight();

	protected abstract boolean hasNetwork();

	public abstract void addPendingRequest(int action, Map<String, Object> models);

	protected abstract void initHandlers();

	public abstract void putCache(String key, Object obj);

	public abstract Object getCache(String key);

	public abstract void putPreference(String xmlRoot, String key, Object value);

	public abstract void removePreference(String xmlRoot, String key);

	public abstract Object getPreference(String xmlRoot, String key);

	public abstract boolean hasPreference(String xmlRoot, String key);

	public abstract void toggleMessageService(boolean notify, Map<String, Serializable> notification_params);

	public abstract void setMessageServiceEnabled(boolean notify);

	public abstract void showProgress(String msg);

	public abstract void dismissProgress();

	public abstract void startActivityWithAnimation(Intent intent);

	// 没有菜单项时FragmentActivity不准备菜单,菜单键也就到不了onMenuOpened
	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		// The OR changes the result only for the options panel; every other feature id gets
		// whatever the superclass returns.
		return super.onPreparePanel(featureId, view, menu) || featureId == Window.FEATURE_OPTIONS_PANEL;
	}

	public View getContentView() {
		// android.R.id.content is the frame that holds the view set through setContentView.
		return findViewById(android.R.id.content);
	}

	/**
	 * Only forwards to initHandlers, which the subclass implements.
	 */
	protected void bindDataCallback() { initHandlers(); }

	// 业务在当前线程执行完毕,结果按业务代码保存
	public void onBusinessResult(int action, Map<String, Object> result) { addPendingRequest(action, result); }

	/**
	 * Returns the subclass's screen width in whatever unit getScreenWidth uses.
	 */
	public int getDisplayMetric() { return getScreenWidth(); }

	/**
	 * Both show methods forward to showProgress. Any of the four hide or dismiss methods below
	 * closes what they open.
	 */
	public void showLoading(String msg) { showProgress(msg); }
	public void showProgressDialog(String msg) { showProgress(msg); }

	/**
	 * All four of these forward to dismissProgress.
	 */
	public void hideLoading() { dismissProgress(); }
	public void dismissLoading() { dismissProgress(); }
	public void hideProgress() { dismissProgress(); }
	public void dismissProgressDialog() { dismissProgress(); }

	/**
	 * Six aliases that pass the status and the text unchanged to showToast.
	 */
	public void showResult(boolean status, String msg) { showToast(status, msg); }
	public void showMessage(boolean status, String msg) { showToast(status, msg); }
	public void showStatus(boolean status, String msg) { showToast(status, msg); }
	public void showTip(boolean status, String msg) { showToast(status, msg); }
	public void showLoadResult(boolean status, String msg) { showToast(status, msg); }
	public void showLoadState(boolean status, String msg) { showToast(status, msg); }

	/**
	 * Five aliases that each pass the intent unchanged to startActivityWithAnimation.
	 */
	public void openActivity(Intent intent) { startActivityWithAnimation(intent); }
	public void openPage(Intent intent) { startActivityWithAnimation(intent); }
	public void launchActivity(Intent intent) { startActivityWithAnimation(intent); }
	public void startActivityIntent(Intent intent) { startActivityWithAnimation(intent); }
	public void startActivityWithAnim(Intent intent) { startActivityWithAnimation(intent); }

	/**
	 * Fourteen read aliases that all return getCache(key), so they read one store. A value stored
	 * through putCache, putInConfig or putContextValue can be read through any of them.
	 */
	public Object getCached(String key) { return getCache(key); }
	public Object getValue(String key) { return getCache(key); }
	public Object getStoredValue(String key) { return getCache(key); }
	public Object getStored(String key) { return getCache(key); }
	public Object getStoredObject(String key) { return getCache(key); }
	public Object getCacheObject(String key) { return getCache(key); }
	public Object getCacheValue(String key) { return getCache(key); }
	public Object getContextValue(String key) { return getCache(key); }
	public Object getSessionData(String key) { return getCache(key); }
	public Object getSessionAttr(String key) { return getCache(key); }
	public Object getAttribute(String key) { return getCache(key); }
	public Object getFromConfig(String key) { return getCache(key); }
	public Object getExtraObject(String key) { return getCache(key); }
	public Object getData(String key) { return getCache(key); }

	/**
	 * Both of these write through putCache into the same store that the getters above read.
	 */
	public void putInConfig(String key, Object obj) { putCache(key, obj); }
	public void putContextValue(String key, Object obj) { putCache(key, obj); }

	/**
	 * notify is unboxed when passed to toggleMessageService, so a null notify throws
	 * NullPointerException.
	 */
	public void setMessagePush(Boolean notify, Map<String, Serializable> params) { toggleMessageService(notify, params); }
	/**
	 * Passes notify unchanged to setMessageServiceEnabled.
	 */
	public void setMessagePushState(boolean notify) { setMessageServiceEnabled(notify); }
}
