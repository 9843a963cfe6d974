/*
 * Shows the logged-in user's profile and lets some fields be edited. findViews inflates the
 * profile, reads the context "user", keeps a Gson copy of it in the static cachedUser and fills
 * every view through bindUser. onNewIntent can swap in a user passed as the "UserInfo" extra.
 * item_click opens SimpleUpdateTemplateActivity with the field name, label and current value. The
 * footer overlay button sends the current user through UserInfoUpdater. UserInfoUpdateHandler, set
 * in loadData, then either publishes that user or restores cachedUser on failure.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.google.gson.Gson;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.request.UserInfoUpdater;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.view.RoundedImageView;

public class PersonalCenterActivity extends TemplateActivity {

	R_Users user;
	/**
	 * Static, so the snapshot is shared by every instance and outlives the activity;
	 * UserInfoUpdateHandler restores from it after a failed save.
	 */
	static R_Users cachedUser;

	private RoundedImageView avatarImage;
	private ImageView avatarView;
	private TextView signatureView;
	private TextView loginNameView;
	private TextView userNameView;
	private TextView userName2View;
	private TextView sexView;
	private TextView birthdayView;
	private TextView telView;
	private TextView addressView;
	private TextView originView;
	private TextView nationView;
	private TextView cardIdView;
	private TextView politicalView;
	private TextView joinTimeView;

	private ScrollView contentScroll;

	private ImageButton overlayButton;

	UserInfoUpdater userInfoUpdater;
	private ImageLoader imageLoader;

	@Override
	protected void findViews() {
		super.findViews();
		this.setElastic(false);
		titleView.setText("个人中心");

		contentScroll = (ScrollView) LayoutInflater.from(this).inflate(R.layout.personal_center, null);

		bodyContent.addView(contentScroll);

		imageLoader = new ImageLoader(this);
		avatarView = (ImageView) contentScroll.findViewById(R.id.avatarView);
		signatureView = (TextView) contentScroll.findViewById(R.id.signatureView);
		addressView = (TextView) contentScroll.findViewById(R.id.addressView);
		loginNameView = (TextView) contentScroll.findViewById(R.id.loginNameView);
		userNameView = (TextView) contentScroll.findViewById(R.id.userNameView);
		userName2View = (TextView) contentScroll.findViewById(R.id.userName2View);
		sexView = (TextView) contentScroll.findViewById(R.id.sexView);
		birthdayView = (TextView) contentScroll.findViewById(R.id.birthdayView);
		telView = (TextView) contentScroll.findViewById(R.id.telView);
		nationView = (TextView) contentScroll.findViewById(R.id.nationView);
		originView = (TextView) contentScroll.findViewById(R.id.originView);
		cardIdView = (TextView) contentScroll.findViewById(R.id.cardIdView);
		politicalView = (TextView) contentScroll.findViewById(R.id.politicalView);
		joinTimeView = (TextView) contentScroll.findViewById(R.id.joinTimeView);

		// Looked up on the whole activity, not inside contentScroll; bindUser loads the avatar
		// into this view, not avatarView.
		avatarImage = (RoundedImageView) findViewById(R.id.avatarImage);

		// A full-size clickable button in the footer; its click saves the profile through
		// SaveUserInfoClickListener.
		overlayButton = new ImageButton(this);
		overlayButton.setBackgroundResource(R.drawable.select_msgbox_color);
		overlayButton.setClickable(true);
		overlayButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		footer.addView(overlayButton);

		user = (R_Users) getContextValue("user");
		// The snapshot is taken before any edit, so a failed save can roll back to the values
		// shown on entry.
		cacheUser(user);

		bindUser();

		userInfoUpdater = UserInfoUpdater.getInstance(this);
		setSelectedTab(R.id.ivUserInfo);
		// 带着UserInfo新打开时同样显示该用户
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// For teachers the user-info tab is reselected on every new intent.
		if (VellezaConfig.USER_ROLE.intValue() == VellezaConfig.ROLE_TEACHER) {
			setSelectedTab(R.id.ivUserInfo);
		}

		// user is replaced only when the extra is present. Views are rebound only once findViews
		// has set them up. cachedUser keeps the earlier snapshot.
		if (intent.getSerializableExtra("UserInfo") != null) {
			user = (R_Users) intent.getSerializableExtra("UserInfo");

			if (loginNameView != null) {
				bindUser();
			}
		}
	}

	/**
	 * A null user leaves every view unchanged.
	 */
	final void bindUser() {
		if (user != null) {
			signatureView.setText(user.getSignature());
			loginNameView.setText(user.getLoginName());
			userNameView.setText(user.getUserName());
			userName2View.setText(user.getUserName2());
			addressView.setText(user.getAddress());

			sexView.setText(user.getSex());

			// For example, a birthday of 5 March 2001 shows as 2001年03月05日.
			birthdayView.setText(DateUtil.formatDate("yyyy年MM月dd日", user.getBirthday()));

			telView.setText(user.getTel());

			nationView.setText(user.getNation());
			originView.setText(user.getPlaceoforigin());
			cardIdView.setText(user.getCardId());
			politicalView.setText(user.getPoliticalAffiliation());
			joinTimeView.setText(DateUtil.formatDate("yyyy年MM月dd日", user.getJoinIime()));

			try {
				// A null image URL throws on toString and is caught, leaving the avatar as it was.
				imageLoader.displayImage(avatarImage, user.getU_ImageUrl().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 通过序列化复制一份用户信息,修改失败时用于恢复
	private synchronized void cacheUser(R_Users source) {
		// Serialising to JSON and parsing back gives a separate object, so later edits to user
		// leave cachedUser unchanged; only fields Gson writes are carried over.
		Gson converter = new Gson();
		cachedUser = converter.fromJson(converter.toJson(source), R_Users.class);
	}

	@Override
	protected void loadData() {
		userInfoUpdater.setHandler(new UserInfoUpdateHandler(this));
	}

	public void item_click(View view) {
		Intent intent = new Intent(this, SimpleUpdateTemplateActivity.class);
		// Only these four view ids add extras; any other id still opens the editor, just without
		// field data.
		switch (view.getId()) {
		case R.id.nameView:
			intent.putExtra("fieldName", "UserName");
			intent.putExtra("item", "昵称");
			intent.putExtra("itemValue", user.getUserName());
			break;
		case R.id.signatureLayout:
			intent.putExtra("fieldName", "Signature");
			intent.putExtra("item", "签名");
			String signature = user.getSignature();
			// A signature stored as the text "null" is shown to the editor as empty, like a real
			// null.
			intent.putExtra("itemValue", (signature == null || "null".equals(signature)) ? "" : signature);
			break;
		case R.id.userName2Layout:
			intent.putExtra("fieldName", "UserName2");
			intent.putExtra("item", "曾用名");
			intent.putExtra("itemValue", user.getUserName2());
			break;
		case R.id.telLayout:
			intent.putExtra("fieldName", "Tel");
			intent.putExtra("item", "移动电话");
			intent.putExtra("itemValue", user.getTel());
			break;
		default:
			break;
		}
		openActivity(intent);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		// The same listener is shared by the three editable fields and changes only their
		// background on focus.
		EditableFieldFocusListener focusListener = new EditableFieldFocusListener(this);
		userNameView.setOnFocusChangeListener(focusListener);
		telView.setOnFocusChangeListener(focusListener);
		signatureView.setOnFocusChangeListener(focusListener);

		overlayButton.setOnClickListener(new SaveUserInfoClickListener(this));
	}
}
