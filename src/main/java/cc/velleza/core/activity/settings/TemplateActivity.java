/*
 * Base screen with a title bar, a body container and, when the personal-mode flag is set, a
 * four-tab bottom bar. onCreate sets the shared template layout, then calls initViews and
 * initListeners, which subclasses override and extend by calling super first. onStart calls
 * refreshData every time the screen becomes visible. Subclasses add their content to bodyContent,
 * and a pre-draw hook calls onBodyReady once the body holds exactly one child. A bottom-tab click
 * opens the tab's activity and then finishes this one unless it heads the application's activity
 * list.
 */
package cc.velleza.core.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.core.config.VellezaCoreApplication;
import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.ElasticTouchListener;

/**
 * 带标题栏和底部操作栏的模板Activity
 */
public class TemplateActivity extends BaseActivity {

	protected ImageView goBackButton;
	protected TextView titleText;
	protected LinearLayout moreButton;
	/**
	 * Container that subclasses add their own content view to. Its child count drives onBodyReady,
	 * and its touch listener carries the elastic effect.
	 */
	protected LinearLayout bodyContent;

	// 底部操作栏
	protected LinearLayout bottomBar;
	protected LinearLayout indexButton;
	protected LinearLayout childGuardianButton;
	protected LinearLayout messageCenterButton;
	protected LinearLayout moreSettingButton;
	protected ImageView indexIcon;
	protected ImageView childGuardianIcon;
	protected ImageView messageCenterIcon;
	protected ImageView moreSettingIcon;
	protected TextView indexText;
	protected TextView childGuardianText;
	protected TextView messageCenterText;
	protected TextView moreSettingText;

	// 默认所有的Activity拥有弹性效果.
	// 因此,默认初始化此对象
	private boolean isElastic = true;

	/**
	 * 控制控件是否拥有弹性特性,默认拥有
	 * 
	 * @param isElastic
	 */
	public void setElastic(boolean isElastic) {
		this.isElastic = isElastic;
		// Before initViews has looked up the body, only a log line is written and no listener is
		// set; the flag is still stored.
		if (this.bodyContent == null) {
			logger.log("setIsElastic", "template_body_content为空!无法设置控件弹性效果!");
		} else if (isElastic) {
			// ElasticTouchListener gives the body its elastic drag; passing null below removes any
			// touch listener.
			this.bodyContent.setOnTouchListener(new ElasticTouchListener());
		} else {
			this.bodyContent.setOnTouchListener(null);
		}
	}

	private FrameLayout frameLayout;
	/**
	 * 所有组件的父容器,编写其他用户代码时<br/>
	 * 请不要对该组件进行操作
	 */
	protected LinearLayout allLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews needs this layout inflated first, and initListeners needs the views that
		// initViews found, so the order of these three calls matters.
		super.setContentView(ResourceUtil.getLayoutId(context, "activity_template"));
		initViews();
		initListeners();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, after onCreate on first launch and again when returning to this
		// screen, so subclasses reload shown values here.
		refreshData();
	}

	/**
	 * 视图创建完毕,可以对一些业务控件进行设置
	 */
	protected void onBodyReady() {

	}

	/**
	 * 视图组件初始化方法
	 */
	protected void initViews() {
		this.goBackButton = (ImageView) this
				.findViewById(ResourceUtil.getId(context, "template_header_goback"));
		this.frameLayout = (FrameLayout) this
				.findViewById(ResourceUtil.getId(context, "frame"));
		this.titleText = (TextView) this
				.findViewById(ResourceUtil.getId(context, "template_header_title"));
		this.bodyContent = (LinearLayout) this
				.findViewById(ResourceUtil.getId(context, "template_body_content"));
		this.moreButton = (LinearLayout) this
				.findViewById(ResourceUtil.getId(context, "template_header_more"));

		// Found before the bottom bar block because the pre-draw hook at the end of this method is
		// attached to it.
		this.allLayout = (LinearLayout) this
				.findViewById(ResourceUtil.getId(context, "template_all"));

		// 底部操作栏
		if (isPersonalMode != null) {
			this.bottomBar = (LinearLayout) this
					.findViewById(ResourceUtil.getId(context, "template_buttom_operate"));
			this.indexButton = (LinearLayout) this.bottomBar
					.findViewById(ResourceUtil.getId(context, "template_buttom_index"));
			this.childGuardianButton = (LinearLayout) this.bottomBar
					.findViewById(ResourceUtil
							.getId(context, "template_buttom_childGuardian"));
			this.messageCenterButton = (LinearLayout) this.bottomBar
					.findViewById(ResourceUtil
							.getId(context, "template_buttom_messageCenter"));
			this.moreSettingButton = (LinearLayout) this.bottomBar
					.findViewById(ResourceUtil
							.getId(context, "template_buttom_more_setting"));

			this.indexIcon = (ImageView) this.bottomBar
					.findViewById(ResourceUtil.getId(context, "template_iv_index"));
			this.indexText = (TextView) this.bottomBar
					.findViewById(ResourceUtil.getId(context, "template_tv_index"));
			this.childGuardianIcon = (ImageView) this.bottomBar
					.findViewById(ResourceUtil
							.getId(context, "template_iv_childGuardian"));
			this.childGuardianText = (TextView) this.bottomBar
					.findViewById(ResourceUtil
							.getId(context, "template_tv_childGuardian"));
			this.messageCenterIcon = (ImageView) this.bottomBar
					.findViewById(ResourceUtil
							.getId(context, "template_iv_messageCenter"));
			this.messageCenterText = (TextView) this.bottomBar
					.findViewById(ResourceUtil
							.getId(context, "template_tv_messageCenter"));
			this.moreSettingIcon = (ImageView) this.bottomBar
					.findViewById(ResourceUtil
							.getId(context, "template_iv_more_setting"));
			this.moreSettingText = (TextView) this.bottomBar
					.findViewById(ResourceUtil
							.getId(context, "template_tv_more_setting"));

			// 显示button
			this.bottomBar.setVisibility(View.VISIBLE);
			if (isPersonalMode == true) {

				this.childGuardianIcon.setBackgroundResource(ResourceUtil
						.getDrawableId(context, "btn_personal_selector"));
				this.childGuardianText.setText(ResourceUtil.getStringId(context,
						"personal_center"));

				this.moreSettingIcon.setBackgroundResource(ResourceUtil.getDrawableId(
						context, "btn_setting_selector"));
				this.moreSettingText
						.setText(ResourceUtil.getStringId(context, "setting"));
			}
			// Final visibility comes from isShowBottomBar, which can override the VISIBLE just set
			// above.
			updateBottomBarVisibility();
		}

		// Turns the elastic touch effect on after bodyContent is found, so the null branch in
		// setElastic is not hit here.
		this.setElastic(true);
		// 绘制前检查内容视图是否就绪
		this.allLayout.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						logger.log(
								"allLayout",
								"allLayout显示:"
										+ allLayout.getVisibility());
						// The listener fires before every draw pass, so onBodyReady can run many
						// times. It runs only while bodyContent holds exactly one child, such as
						// the single view a subclass adds in its initViews.
						if (bodyContent.getChildCount() == 1) {
							onBodyReady();
						}
						// Returning true lets each draw go ahead.
						return true;
					}
				});
	}

	/**
	 * 控制底部操作栏的显示与隐藏
	 */
	protected void updateBottomBarVisibility() {
		// Expects bottomBar to have been found, which happens only when isPersonalMode is not
		// null.
		if (isShowBottomBar == true) {
			this.bottomBar.setVisibility(View.VISIBLE);
		} else {
			this.bottomBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 找到点击的View,选择对应的Activity
	 * 
	 * @param viewID
	 */
	private void navigateTo(int viewID) {
		Intent targetIntent = null;
		// The clicked tab's id picks the target. The second and fourth tabs go to different
		// activities in personal mode, matching the icons swapped in initViews.
		if (viewID == ResourceUtil.getId(context, "template_buttom_index")) {
			targetIntent = new Intent(this, getActivityClass("MainActivity"));

		} else if (viewID == ResourceUtil.getId(context,
				"template_buttom_childGuardian")) {
			if (isPersonalMode == true) {
				targetIntent = new Intent(this,
						getActivityClass("PersonalCenterActivity"));
			} else {
				targetIntent = new Intent(this,
						getActivityClass("ChildGuardianActivity"));
			}
		} else if (viewID == ResourceUtil.getId(context,
				"template_buttom_messageCenter")) {
			targetIntent = new Intent(this,
					getActivityClass("MessageCenterActivity"));
		} else if (viewID == ResourceUtil.getId(context,
				"template_buttom_more_setting")) {
			if (isPersonalMode == true) {
				targetIntent = new Intent(this,
						getActivityClass("SystemSetActivity"));
			} else {
				targetIntent = new Intent(this,
						getActivityClass("MoreFunctionsActivity"));
			}
		}
		openActivity(targetIntent);
	}

	/**
	 * 对不同的Activity,需要更新底部操作栏选项卡的变化
	 */
	protected void updateTabSelection(int viewID) {
		// Visibility is refreshed first, and the tab states change only while the bar is shown.
		updateBottomBarVisibility();
		if (bottomBar.getVisibility() == View.VISIBLE) {
			// Exactly one tab's icon and text get selected and the other three are cleared; for
			// example, the message center id selects only that pair. An unknown id leaves all
			// states as they were.
			if (viewID == ResourceUtil.getId(context, "template_buttom_index")) {
				this.indexIcon.setSelected(true);
				this.indexText.setSelected(true);
				this.childGuardianIcon.setSelected(false);
				this.childGuardianText.setSelected(false);
				this.messageCenterIcon.setSelected(false);
				this.messageCenterText.setSelected(false);
				this.moreSettingIcon.setSelected(false);
				this.moreSettingText.setSelected(false);
			} else if (viewID == ResourceUtil.getId(context,
					"template_buttom_childGuardian")) {
				this.indexIcon.setSelected(false);
				this.indexText.setSelected(false);
				this.childGuardianIcon.setSelected(true);
				this.childGuardianText.setSelected(true);
				this.messageCenterIcon.setSelected(false);
				this.messageCenterText.setSelected(false);
				this.moreSettingIcon.setSelected(false);
				this.moreSettingText.setSelected(false);
			} else if (viewID == ResourceUtil.getId(context,
					"template_buttom_messageCenter")) {
				this.indexIcon.setSelected(false);
				this.indexText.setSelected(false);
				this.childGuardianIcon.setSelected(false);
				this.childGuardianText.setSelected(false);
				this.messageCenterIcon.setSelected(true);
				this.messageCenterText.setSelected(true);
				this.moreSettingIcon.setSelected(false);
				this.moreSettingText.setSelected(false);
			} else if (viewID == ResourceUtil.getId(context,
					"template_buttom_more_setting")) {
				this.indexIcon.setSelected(false);
				this.indexText.setSelected(false);
				this.childGuardianIcon.setSelected(false);
				this.childGuardianText.setSelected(false);
				this.messageCenterIcon.setSelected(false);
				this.messageCenterText.setSelected(false);
				this.moreSettingIcon.setSelected(true);
				this.moreSettingText.setSelected(true);
			}
		}
	}

	/**
	 * Shared by all four tab buttons, which it tells apart by view id.
	 */
	private OnClickListener bottomClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 跳转到对应的Activity
			TemplateActivity.this.navigateTo(v.getId());
			// 若当前Activity不在栈底,则关闭
			TemplateActivity.this.finishIfStacked();
		}
	};

	/**
	 * 监听器初始化方法
	 */
	protected void initListeners() {
		// 底部操作栏点击跳转监听
		if (isPersonalMode != null) {
			// Wired only when the bottom bar views were looked up in initViews, under the same
			// null check.
			this.indexButton.setOnClickListener(this.bottomClickListener);
			this.childGuardianButton.setOnClickListener(this.bottomClickListener);
			this.messageCenterButton.setOnClickListener(this.bottomClickListener);
			this.moreSettingButton.setOnClickListener(this.bottomClickListener);
		}

		// 绑定标题栏 返回按钮事件.将当前Activity销毁,返回前一个Activity
		this.goBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back only finishes this screen; the previous activity in the stack shows again.
				TemplateActivity.this.finish();
			}
		});
	}

	/**
	 * 当前Activity不在Activity列表的首位时,将其关闭
	 */
	@SuppressWarnings("unchecked")
	protected void finishIfStacked() {
		// Index 0 means this is the first entry in the application's activity list, so it stays
		// open; -1, meaning it is not in the list, also keeps it open.
		int indexOf = VellezaCoreApplication.activityList.indexOf(this);
		if (indexOf > 0) {
			TemplateActivity.this.finish();
		}
	}

}
