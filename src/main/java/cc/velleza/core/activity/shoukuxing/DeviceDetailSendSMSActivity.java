/*
 * Sets up the screen for sending an SMS through the device. It reads the action from the intent
 * extra and creates an ApiExecutor. Sending is left to SendSmsClickListener, which receives this
 * activity and through it the two inputs, apiCaller and action.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Bundle;
import android.widget.EditText;

import cc.velleza.core.api.ApiExecutor;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.util.ResourceUtil;

/**
 * 发短信:经服务器让设备向指定号码发送短信,所用接口由打开本界面的功能决定
 */
public class DeviceDetailSendSMSActivity extends BaseActivity {

	EditText phoneInput;
	EditText contentInput;
	ApiExecutor apiCaller;
	DOG.DOI action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "device_detail_send_sms"));
		initCommonViews();
		// If no action extra was supplied, getSerializableExtra returns null and action stays
		// null.
		action = (DOG.DOI) getIntent().getSerializableExtra("action");
		apiCaller = ApiExecutor.create(this);
		phoneInput = (EditText) findViewById(ResourceUtil.id(this, "et_sms_receiver"));
		contentInput = (EditText) findViewById(ResourceUtil.id(this, "et_sms_text"));
		findViewById(ResourceUtil.id(this, "btn_send_sms")).setOnClickListener(new SendSmsClickListener(this));
	}
}
