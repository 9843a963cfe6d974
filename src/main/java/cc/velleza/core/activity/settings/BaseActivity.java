/*
 * Base for settings screens: it holds the bottom bar flags and an empty refreshData hook, which
 * onRequestComplete calls whatever the code or result.
 */
package cc.velleza.core.activity.settings;

import cc.velleza.core.activity.VellezaBaseActivity;

import java.util.Map;

/**
 * 设置类界面的基类
 */
public class BaseActivity extends VellezaBaseActivity {

	// 为null时不显示底部操作栏;为true时显示个人中心和设置两项
	protected Boolean isPersonalMode;
	protected boolean isShowBottomBar;

	/**
	 * 每次onStart时刷新界面数据
	 */
	protected void refreshData() {
	}

	/**
	 * 同步请求完成后调用
	 */
	public void onRequestComplete(int what, Map<String, Object> result) {
		refreshData();
	}
}
