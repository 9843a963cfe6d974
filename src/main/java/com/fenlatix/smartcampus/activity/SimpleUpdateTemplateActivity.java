/*
 * Edits one field of the cached user and hands it back to the personal center. findViews reads the
 * field name, the label and the current value from the intent, and adds a confirm button to the
 * footer. bindListeners makes that button write the edited text into the named public field by
 * reflection. It then restarts PersonalCenterActivity with the changed user.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.entity.R_Users;

/**
 * 修改个人信息的单项内容,确定后回到个人中心
 */
public class SimpleUpdateTemplateActivity extends TemplateActivity {

	private EditText valueEdit;
	private Button confirmButton;
	/**
	 * Name of a public R_Users field, taken from the fieldName extra.
	 */
	private String fieldName;

	@Override
	protected void findViews() {
		super.findViews();
		// Inflated with no parent, then added to the body area that TemplateActivity looks up.
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_simple_update_template, null);
		bodyContent.addView(contentView);

		// Extras as PersonalCenterActivity.item_click puts them.
		Intent intent = getIntent();
		fieldName = intent.getStringExtra("fieldName");
		String item = intent.getStringExtra("item");
		// The item extra fills the title, the label and the hint.
		titleView.setText("修改" + item);
		((TextView) contentView.findViewById(R.id.simple_update_template_label)).setText(item + ":");
		((TextView) contentView.findViewById(R.id.simple_update_template_tips)).setText("请输入新的" + item);
		valueEdit = (EditText) contentView.findViewById(R.id.simple_update_template_value);
		valueEdit.setText(intent.getStringExtra("itemValue"));

		confirmButton = new Button(this);
		confirmButton.setBackgroundResource(R.drawable.shape_filled_teal_rect);
		confirmButton.setText("确定");
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(12);
		// Fills the footer found by the superclass, so super.findViews must run first.
		footer.addView(confirmButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fieldName is the R_Users field the value goes to, e.g. "Tel".
				R_Users user = (R_Users) getCache("user");
				try {
					// getField finds public fields only. A missing or non-String field throws and
					// is logged, and the user is still sent back unchanged.
					R_Users.class.getField(fieldName).set(user, valueEdit.getText().toString());
				} catch (Exception e) {
					logger.errorTagged("SimpleUpdateTemplateActivity", e);
				}
				// PersonalCenterActivity shows the changed user in onNewIntent; its footer
				// button saves it.
				Intent intent = new Intent(SimpleUpdateTemplateActivity.this, PersonalCenterActivity.class);
				intent.putExtra("UserInfo", user);
				// CLEAR_TOP with SINGLE_TOP removes the activities above an existing
				// PersonalCenterActivity and reuses that instance instead of creating a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
