/*
 * Sets up the voice command screen. The send button's click is handled by
 * SendVoiceCommandClickListener, which receives this activity and through it commandInput and the
 * params map.
 */
package cc.velleza.core.activity.shoukuxing;

import android.os.Bundle;
import android.widget.EditText;

import cc.velleza.core.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音命令:把输入的文字作为语音命令发给设备
 */
public class DeviceDetailSendVoiceCommandActivity extends BaseActivity {

	EditText commandInput;
	/**
	 * The map is created empty here and kept for the whole life of the activity; nothing in this
	 * class fills it.
	 */
	Map<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout(this, "device_detail_voice_command"));
		initCommonViews();
		commandInput = (EditText) findViewById(ResourceUtil.id(this, "txt_voice_command_text"));
		findViewById(ResourceUtil.id(this, "btn_send_voice_command")).setOnClickListener(new SendVoiceCommandClickListener(this));
	}
}
