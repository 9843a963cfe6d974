/*
 * Language picker built from the same layout as LanguageSettings. Each option row sets a Locale on
 * the app's Resources, finishes every activity in MyApplication.activityList and starts a new
 * instance of this class, so later switches stay on this screen. Both the back button and the
 * system back key open SystemSetActivity.
 */
package com.fenlatix.smartcampus.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.MyApplication;

import java.util.List;
import java.util.Locale;

/**
 * 切换语言后重新打开的语言设置界面，返回时回到系统设置界面。
 */
public class LanguageSettings_two extends TemplateActivity{

	private LinearLayout contentLayout;
	private LinearLayout simplifiedChineseOption,
			traditionalChineseOption, secondTraditionalOption, englishOption;

	private List<Activity> activityList;
	private TextView titleText;
	private ImageView infoBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置TemplateActivity的alpha动画
		overridePendingTransition(R.anim.activity_alpha_action,
				R.anim.activity_alpha_action);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViews() {
		// All setup shares one try, so a missing view stops the listener binding at that point and
		// only the stack trace is printed.
		try {
			super.findViews();

			contentLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.activity_language_settings, null);
			this.bodyContent.addView(contentLayout);
			hideLoading();

			// 初始化语言设置标题模板
			titleText = (TextView) findViewById(R.id.language_title);
			titleText.setText("语言设置");

			// 初始化第一个返回按钮
			infoBackButton = (ImageView) findViewById(R.id.info_back_btn);

			// 简体中文
			simplifiedChineseOption = (LinearLayout) findViewById(R.id.language_item_4);

			// 已打开的Activity，切换语言时全部关闭
			activityList = MyApplication.activityList;

			
			simplifiedChineseOption.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setLocale(Locale.CHINA);
					reopenLanguageSettings();
				}

			});

			traditionalChineseOption = (LinearLayout) findViewById(R.id.language_item_5);
			traditionalChineseOption.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setLocale(Locale.TRADITIONAL_CHINESE);
					reopenLanguageSettings();
				}

			});

			// Rows 5 and 6 both apply Locale.TRADITIONAL_CHINESE.
			secondTraditionalOption = (LinearLayout) findViewById(R.id.language_item_6);
			secondTraditionalOption.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setLocale(Locale.TRADITIONAL_CHINESE);
					reopenLanguageSettings();

				}

			});

			// 英文
			englishOption = (LinearLayout) findViewById(R.id.language_item_7);

			englishOption.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setLocale(Locale.ENGLISH);
					reopenLanguageSettings();
				}

			});

			infoBackButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(LanguageSettings_two.this,
							SystemSetActivity.class);
					// Opens the settings screen, then finishes this one so it leaves the back
					// stack.
					openActivity(intent);
					finish();
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 关闭已打开的界面并重新打开本界面
	public void reopenLanguageSettings() {
		// Walks the same list object as MyApplication.activityList, read again on each call, and
		// finishes every activity in it.
		for (Activity a : activityList) {
			a.finish();
		}

		// Starts a fresh instance of this class before finishing the current one, so the new
		// instance inflates its text under the locale just set.
		startActivity(new Intent(LanguageSettings_two.this,
				LanguageSettings_two.class));
		overridePendingTransition(R.anim.activity_alpha_action,
				R.anim.activity_alpha_action_out);
		finish();
		showResult(true, "设置成功");
	}

	/**
	 * 设置语言和地区
	 */
	public void setLocale(Locale locale) {
		// 通过获取资源对象Resources获取本地Configuration
		Resources res = getResources();
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Changes the Configuration held by getResources in place and applies it with
		// updateConfiguration and the current display metrics; views already built keep their old
		// text.
		config.locale = locale;
		res.updateConfiguration(config, dm);

	}
	
	@Override
	public void onBackPressed() {
		// Overrides the default back so the system key also leads to SystemSetActivity rather than
		// only closing this screen.
		Intent intent = new Intent(LanguageSettings_two.this, SystemSetActivity.class);
		this.startActivity(intent);
		this.finish();
	}
}
