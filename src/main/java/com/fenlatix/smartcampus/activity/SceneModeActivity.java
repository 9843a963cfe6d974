/*
 * Lets the user pick one of four scene modes (0 to 3), load the current one with request 48 and
 * save it with request 49. findViews builds the layout and a footer save button and gets
 * requestManager. onCreate starts the load, and the handler set in loadData stores the returned
 * SHX007Scenemode and checks the matching radio. Radio changes write the mode number into that
 * shared object, which save sends and itemClick passes to UpdateSceneModeActivity. An intent
 * carrying "scenemode" that arrives through onNewIntent replaces the object and redraws the
 * selection.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.velleza.core.view.SuperRadioGroup;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.entity.SHX007Scenemode;
import com.fenlatix.smartcampus.request.SceneModeBusiness;
import cc.velleza.core.view.ElasticTouchListener;

import java.util.HashMap;
import java.util.Map;

public class SceneModeActivity extends TemplateActivity {
	private LinearLayout sceneView;
	private SuperRadioGroup modeGroup;
	private RelativeLayout mode0Layout,mode1Layout,mode2Layout,mode3Layout;
	private RadioButton mode0Radio,mode1Radio,mode2Radio,mode3Radio;
	private LayoutInflater inflater;
	private ImageButton saveButton;
	/**
	 * The handler, the radio listener, the save button, itemClick and onNewIntent all share this
	 * one object; it stays null until a load reply or an intent supplies it.
	 */
	SHX007Scenemode sceneMode;
	SceneModeBusiness requestManager;
	@Override
	protected void findViews() {
		super.findViews();
		setElastic(false);
		inflater = LayoutInflater.from(this);
		sceneView = (LinearLayout) inflater.inflate(R.layout.scetemode, null);
		bodyContent.addView(sceneView);
		modeGroup = (SuperRadioGroup)sceneView.findViewById(R.id.scenemoderadiogroup);
		mode0Layout = (RelativeLayout)sceneView.findViewById(R.id.moderelative0);
		mode1Layout = (RelativeLayout)sceneView.findViewById(R.id.moderelative1);
		mode2Layout = (RelativeLayout)sceneView.findViewById(R.id.moderelative2);
		mode3Layout = (RelativeLayout)sceneView.findViewById(R.id.moderelative3);
		mode0Radio = (RadioButton)sceneView.findViewById(R.id.moderadio0);
		mode1Radio = (RadioButton)sceneView.findViewById(R.id.moderadio1);
		mode2Radio = (RadioButton)sceneView.findViewById(R.id.moderadio2);
		mode3Radio = (RadioButton)sceneView.findViewById(R.id.moderadio3);
		// The save button is built in code rather than in the layout, and it fills the footer.
		saveButton = new ImageButton(this);
		saveButton.setBackgroundResource(R.drawable.actionbar_save_button_base);
		saveButton.setClickable(true);
		saveButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		footer.addView(saveButton);
		titleView.setText("情景模式");
		// onCreate calls request on this field, so it must be set here before that call runs.
		requestManager = SceneModeBusiness.getInstance(this);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A scene mode already held skips the load, so the loading indicator is only shown when a
		// request goes out.
		if(sceneMode == null)
		{
			showLoading(null);
			// 48: load the current scene mode
			requestManager.request(48,new HashMap<String, Object>(),true);
		}
		
	}
	@Override
	protected void loadData() {
		// Load and save replies arrive through this handler, so it has to be set before a reply
		// comes back or the result has nowhere to go.
		requestManager.setHandler(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// 768/769: load failed/succeeded, 784/785: save failed/succeeded
				switch (msg.what) {
				case 769:
					sceneMode= (SHX007Scenemode) msg.obj;
					// showSceneMode dereferences sceneMode, so a null result only hides the
					// loading indicator.
					if(sceneMode!=null)
					{
						showSceneMode();
					}
					hideLoading();
					break;
				case 768:
					hideLoading();
					Toast.makeText(SceneModeActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
					break;
				case 785:
					Toast.makeText(SceneModeActivity.this, "保存设置成功!", Toast.LENGTH_SHORT).show();
					break;
				case 784:
					Toast.makeText(SceneModeActivity.this, "保存设置失败!", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
		}});
	}



	@Override
	protected void onNewIntent(Intent intent) {
		// The old object is kept so that an intent without a "scenemode" extra leaves the current
		// state as it was.
		SHX007Scenemode temp = sceneMode;
		sceneMode = (SHX007Scenemode) intent.getSerializableExtra("scenemode");
		if(sceneMode==null)
		{
			sceneMode=temp;
		}
		// A null inflater means findViews has not built the views, and showSceneMode needs
		// modeGroup to exist.
		if (inflater == null) {
			findViews();
		}
		showSceneMode();
	}
	
	/**
	 * Needs a non-null sceneMode. For example, getCModel() returning 2 checks mode2Radio; a value
	 * outside 0 to 3 makes the group visible but leaves its check as it was.
	 */
	final void showSceneMode()
	{
		modeGroup.setVisibility(View.VISIBLE);
		switch(sceneMode.getCModel())
		{
		case 0:
			modeGroup.check(mode0Radio.getId());;break;
		case 1:
			modeGroup.check(mode1Radio.getId());;break;
		case 2:
			modeGroup.check(mode2Radio.getId());;break;
		case 3:
			modeGroup.check(mode3Radio.getId());;break;
		}
	}
	@Override
	protected void bindListeners() {
		super.bindListeners();
		// The elastic touch effect is attached to the radio group itself, and setElastic(false) in
		// findViews turns it off for the template.
		modeGroup.setOnTouchListener(new ElasticTouchListener());
		modeGroup.setOnCheckedChangeListener(new SuperRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SuperRadioGroup group, int checkedId) {
				// This changes only the local sceneMode, and nothing is sent until save is
				// pressed. A check made from showSceneMode also lands here and writes back
				// the same value.
				switch (checkedId) {
				case R.id.moderadio0:
					sceneMode.setCModel(0);
					break;
				case R.id.moderadio1:
					sceneMode.setCModel(1);
					break;
				case R.id.moderadio2:
					sceneMode.setCModel(2);
					break;
				case R.id.moderadio3:
					sceneMode.setCModel(3);
					break;
				default:
					break;
				}
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing save before any scene mode has been loaded sends nothing.
				if(sceneMode!=null)
				{
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("SHX007Scenemode", sceneMode);
					// 49: save the scene mode
					requestManager.request(49,params,true);
				}
			}
		});
	}
	
	/**
	 * Maps the tapped row to its mode number and sends the current sceneMode with it; for example,
	 * moderelative2 sends modeCode 2. UpdateSceneModeActivity can then hand an edited object back
	 * through onNewIntent.
	 */
	public void itemClick(View view)
	{
		Intent intent = new Intent(this, UpdateSceneModeActivity.class);
		switch (view.getId()) {
		case R.id.moderelative0:
			intent.putExtra("modeCode", 0);
			intent.putExtra("scenemode", sceneMode);
			break;
		case R.id.moderelative1:
			intent.putExtra("modeCode", 1);
			intent.putExtra("scenemode", sceneMode);
			break;
		case R.id.moderelative2:
			intent.putExtra("modeCode", 2);
			intent.putExtra("scenemode", sceneMode);
			break;
		case R.id.moderelative3:
			intent.putExtra("modeCode", 3);
			intent.putExtra("scenemode", sceneMode);
			break;
		default:
			break;
		}
		openActivity(intent);
	}
}
