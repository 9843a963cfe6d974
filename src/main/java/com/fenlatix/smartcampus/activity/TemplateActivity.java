/*
 * Base screen with a title bar, a body area, a footer and a bottom tab bar. onCreate sets the
 * shared layout, then calls findViews, bindListeners, initHandler and loadData in that order.
 * Subclasses that override these methods and call super first can therefore rely on the base views
 * being found. Tab buttons open their screens and close the current one only when its index in
 * MyApplication.activityList is above 0. The back button closes the screen by the same rule.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.core.view.ElasticTouchListener;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.MyApplication;
import com.fenlatix.smartcampus.common.VellezaConfig;

import java.io.File;

/**
 * 带标题栏和底部选项卡的模板Activity,子类把内容加入bodyContent
 */
public class TemplateActivity extends BaseActivity {

	protected TextView titleView;
	protected View backButton;
	/** 标题栏右侧的操作按钮区域 */
	protected LinearLayout footer;
	protected LinearLayout bodyContent;
	/** 消息中心选项卡上的未读数 */
	protected TextView unreadBadge;
	/**
	 * Both refer to this activity, so subclasses may use either name.
	 */
	protected BaseActivity host = this, baseActivity = this;
	/** 图片缓存目录 */
	protected File imageCacheDir;

	private LinearLayout bottomBar;
	/**
	 * Paired by index with tabClasses, so the two arrays must keep the same length and order.
	 */
	private int[] tabIds = new int[] { R.id.tab_1, R.id.tabbtn_childguardian, R.id.ivUserInfo,
			R.id.tab_message, R.id.bottombar_set };
	private Class<?>[] tabClasses = new Class<?>[] { MainActivity.class, ChildGuardianActivity.class,
			PersonalCenterActivity.class, MessageCenterActivity.class, SystemSetActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.template_base);
		// Set before findViews so subclasses can already use it there.
		imageCacheDir = getCacheDir();
		// Subclasses build their body in findViews; requests made later in their onCreate are
		// answered through the handlers set in initHandler and loadData.
		findViews();
		bindListeners();
		initHandler();
		loadData();
		bodyContent.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Runs before every draw, once bodyContent has its size.
				onPreDrawBody();
				return true;
			}
		});
	}

	protected void findViews() {
		titleView = (TextView) findViewById(R.id.template_title);
		backButton = findViewById(R.id.template_back);
		footer = (LinearLayout) findViewById(R.id.template_footer);
		bodyContent = (LinearLayout) findViewById(R.id.template_body);
		unreadBadge = (TextView) findViewById(R.id.template_unread);
		bottomBar = (LinearLayout) findViewById(R.id.template_bottom_bar);
		// 老师没有儿童卫士,该位置是个人中心
		boolean teacher = VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER;
		findViewById(R.id.tabbtn_childguardian).setVisibility(teacher ? View.GONE : View.VISIBLE);
		findViewById(R.id.ivUserInfo).setVisibility(teacher ? View.VISIBLE : View.GONE);
		// Gives the body an ElasticTouchListener by default. A subclass can call setElastic(false)
		// afterwards to drop it.
		setElastic(true);
	}

	protected void bindListeners() { setListeners(); }

	protected void setListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_return(v);
			}
		});
		for (int i = 0; i < tabIds.length; i++) {
			// Copied to a final local so each listener keeps its own target class.
			final Class<?> target = tabClasses[i];
			findViewById(tabIds[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openActivity(new Intent(TemplateActivity.this, target));
					// 若当前Activity不在栈底,则关闭
					if (MyApplication.activityList.indexOf(TemplateActivity.this) > 0) {
						finish();
					}
				}
			});
		}
	}

	/**
	 * initHandler reaches initHandlers through registerCallbacks and setupHandler. Overriding any
	 * link in this chain replaces the rest of it.
	 */
	protected void initHandler() { registerCallbacks(); }
	protected void registerCallbacks() { setupHandler(); }
	protected void setupHandler() { initHandlers(); }

	/**
	 * 加载数据,子类在此设置接收结果的handler
	 */
	protected void loadData() {
	}

	/**
	 * 内容区域绘制前调用,此时其宽高已确定
	 */
	protected void onPreDrawBody() {
	}

	/**
	 * 显示底部选项卡并选中id对应的一项
	 */
	public void setSelectedTab(int id) {
		// In the code shown, the bottom bar is made visible only here.
		bottomBar.setVisibility(View.VISIBLE);
		for (int tabId : tabIds) {
			View tab = findViewById(tabId);
			// An id that is not in tabIds leaves every tab unselected with the normal background.
			tab.setSelected(tabId == id);
			tab.setBackgroundResource(tabId == id ? R.drawable.tab_bg_selected : R.drawable.tab_bg_normal);
		}
	}

	/**
	 * 控制内容区域是否拥有弹性效果
	 */
	public void setElastic(boolean isElastic) {
		// Passing false sets a null listener, which removes the elastic effect.
		bodyContent.setOnTouchListener(isElastic ? new ElasticTouchListener() : null);
	}

	/**
	 * 没有数据时内容区域显示空白背景图
	 */
	protected void setBodyBackground(boolean hasData) {
		// Example: setHasData(false) puts login_bg behind the body, and setHasData(true) restores
		// white.
		bodyContent.setBackgroundResource(hasData ? R.color.white : R.drawable.login_bg);
	}

	public void setHasData(boolean hasData) { setBodyBackground(hasData); }

	/**
	 * 当前Activity不在Activity列表的首位时,将其关闭
	 */
	protected void finishIfDuplicate() {
		// An index of 0 (first in the list) or -1 (not in the list) keeps the activity open.
		if (MyApplication.activityList.indexOf(this) > 0) {
			finish();
		}
	}

	/**
	 * The back button comes through here, so the first activity in the list is never closed by it.
	 */
	public void btn_return(View v) { finishIfDuplicate(); }
}
