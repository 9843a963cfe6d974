/*
 * Lets the user edit one scene mode's three slider values (CV, SV, PV) and choose whether it is
 * the active mode, then hands the changed object to SceneModeActivity. findViews reads the
 * "scenemode" object and "modeCode" from the intent, picks that mode's entity among M0 to M3
 * (creating and storing one if empty), and keeps it in modeEntity as a reference into sceneMode.
 * loadData sets the checkbox and sliders from the stored values. Slider and checkbox listeners
 * then write straight into modeEntity and sceneMode, so the confirm button only has to pass
 * sceneMode on.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import cc.velleza.core.view.MySeekBar;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.entity.SHX007Scenemode;
import com.fenlatix.smartcampus.entity.SHX007ScenemodeEntity;

public class UpdateSceneModeActivity extends TemplateActivity {

	private LayoutInflater inflater;

	private LinearLayout sceneLayout;

	private Button confirmButton;

	private CheckBox modeCheckBox;
	
	private MySeekBar cvBar;

	private MySeekBar svBar;

	private MySeekBar pvBar;

	/**
	 * One listener class serves all three bars; it switches on the id of the bar it was built
	 * with, not the callback argument, and writes the new progress into the matching modeEntity
	 * field.
	 */
	private class MyOnSeekBarChangeListener implements OnSeekBarChangeListener {

		private final UpdateSceneModeActivity activity;

		/**
		 * The bar this listener belongs to; its id selects which entity field is updated.
		 */
		MySeekBar seekBar;

		public MyOnSeekBarChangeListener(final UpdateSceneModeActivity activity,
										 MySeekBar seekBar) {
			this.activity = activity;
			this.seekBar = seekBar;
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The label is refreshed for every change, whether from the user or from code.
			activity.updateLabel(this.seekBar, progress);
			switch (this.seekBar.getId()){
			case R.id.cvBar:
				modeEntity.setCV(progress);
				break;
			case R.id.svBar:
				modeEntity.setSV(progress);
				break;
			case R.id.pvBar:
				modeEntity.setPV(progress);
				break;
			// A bar with any other id only gets its label updated.
			default:
				break;
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * Holds the object received in the intent; it is also the object sent back on confirm.
	 */
	SHX007Scenemode sceneMode;

	/**
	 * Refers to the same entity stored in one of sceneMode's M0 to M3 slots, so setters called on
	 * it change sceneMode too.
	 */
	SHX007ScenemodeEntity modeEntity;

	/**
	 * The CModel value read in loadData, used to restore the active mode when the checkbox is
	 * unchecked.
	 */
	int currentModel;

	/**
	 * Defaults to -1 when the extra is absent, which selects no case below and leaves modeEntity
	 * null.
	 */
	int modeCode;

	@Override
	protected void findViews() {
		super.findViews();
		inflater = LayoutInflater.from(this);
		sceneLayout = (LinearLayout) inflater.inflate(
				R.layout.global_scene_layout, null);
		bodyContent.addView(sceneLayout);

		cvBar = ((MySeekBar) findViewById(R.id.cvBar));
		svBar = ((MySeekBar) sceneLayout.findViewById(R.id.svBar));
		pvBar = ((MySeekBar) sceneLayout.findViewById(R.id.pvBar));

		modeCheckBox = (CheckBox) sceneLayout.findViewById(R.id.modeCheckBox);

		// The confirm button is built in code and placed in the template's footer rather than the
		// inflated layout.
		confirmButton = new Button(this);
		confirmButton.setBackgroundResource(R.drawable.shape_filled_teal_rect);
		confirmButton.setClickable(true);
		confirmButton.setText("确定");
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(12);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		confirmButton.setLayoutParams(lp);
		footer.addView(confirmButton);

		Intent intent = getIntent();
		sceneMode = (SHX007Scenemode) intent.getSerializableExtra("scenemode");
		modeCode = intent.getIntExtra("modeCode", -1);

		switch (modeCode) {
		case 0:
			titleView.setText("一般模式设置");
			modeCheckBox.setText("启动一般模式");
			// An empty slot gets a new entity, which is written back so that edits made through
			// modeEntity travel with sceneMode.
			modeEntity = sceneMode.getM0() == null ? new SHX007ScenemodeEntity()
					: sceneMode.getM0();
			sceneMode.setM0(modeEntity);
			break;
		case 1:
			titleView.setText("静音模式设置");
			modeCheckBox.setText("启动静音模式");
			modeEntity = sceneMode.getM1() == null ? new SHX007ScenemodeEntity()
					: sceneMode.getM1();
			sceneMode.setM1(modeEntity);
			break;
		case 2:
			titleView.setText("校内模式设置");
			modeCheckBox.setText("启动校内模式");
			modeEntity = sceneMode.getM2() == null ? new SHX007ScenemodeEntity()
					: sceneMode.getM2();
			sceneMode.setM2(modeEntity);
			break;
		case 3:
			titleView.setText("校外模式设置");
			modeCheckBox.setText("启动校外模式");
			modeEntity = sceneMode.getM3() == null ? new SHX007ScenemodeEntity()
					: sceneMode.getM3();
			sceneMode.setM3(modeEntity);
			break;
		default:
			break;
		}

	}

	@Override
	protected void bindListeners() {
		super.bindListeners();

		modeCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking makes this mode the current one, and unchecking restores the
						// loaded value; for example, editing mode 0 with mode 2 loaded gives 0
						// when checked and 2 when unchecked.
						if (isChecked) {
							sceneMode.setCModel(modeCode);
						} else {
							sceneMode.setCModel(currentModel);
						}
					}
				});

		cvBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener(this,
				cvBar));

		svBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener(this,
				svBar));

		pvBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener(this,
				pvBar));

		confirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UpdateSceneModeActivity.this,
						SceneModeActivity.class);
				// Sends sceneMode, which already holds every slider and checkbox change.
				intent.putExtra("scenemode", sceneMode);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchActivity(intent);
				// Closes this screen so it does not stay behind the launched list screen.
				finish();
			}
		});

	}

	@Override
	protected void loadData() {
		// This is read before setChecked, because the checkbox listener (if already bound) can
		// fire from that call and needs currentModel as its fallback.
		currentModel = sceneMode.getCModel();
		modeCheckBox.setChecked(modeCode == currentModel);
		// With an unknown modeCode there is no entity, so the sliders and labels keep their layout
		// defaults.
		if (modeEntity != null) {
			cvBar.setSeekBarProgress(modeEntity.getCV());
			svBar.setSeekBarProgress(modeEntity.getSV());
			pvBar.setSeekBarProgress(modeEntity.getPV());
			
			// The labels are set from each bar's progress, so text and position match the values
			// just loaded.
			updateLabel(cvBar, cvBar.getProgress());
			updateLabel(svBar, svBar.getProgress());
			updateLabel(pvBar, pvBar.getProgress());
		}
	}
	
	/**
	 * Shows progress as a percentage and places the label using one hundredth of 83.3% of the
	 * screen width as the width of a single step; for a 1080-pixel screen that is about 9.0
	 * pixels.
	 */
	private void updateLabel(MySeekBar seekBar, int progress) {
		
		seekBar.setTextViewText(progress + "%");
		setLabelPosition(seekBar, getWindowManager().getDefaultDisplay().getWidth() * 0.833333 / 100.0, progress);
	}

	/**
	 * 给TextView重新设置位置
	 */
	private void setLabelPosition(MySeekBar seekBar, double unitWidth, int progress) {
		// The offset is unitWidth times progress times 0.9; with unitWidth 9.0 and progress 50,
		// that gives 405 pixels.
		seekBar.setTextViewPosition((int) (unitWidth * progress * 0.9));

	}
}
