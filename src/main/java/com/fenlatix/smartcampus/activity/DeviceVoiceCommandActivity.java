/*
 * Sends free text typed by the user to the device as command 35, keyed by the current user's
 * serial number. It shows a success toast when the reply arrives with what 561. No device detail
 * is loaded, so the input starts empty.
 */
package com.fenlatix.smartcampus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.request.DeviceBusiness;

import java.util.HashMap;

public class DeviceVoiceCommandActivity extends TemplateActivity {
	protected LogUtil.AndroidLogger logger = LogUtil.getLogger(this);
	private Button sendButton;
	private LayoutInflater inflater;
	private LinearLayout contentLayout;
	EditText commandInput;
	R_Users user;
	DeviceBusiness commandSender;
	private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The raw, untrimmed text is sent, so an empty field sends "".
            HashMap<String, Object> paramMap = new HashMap<>();
            switch(view.getId()){
                case R.id.command_send:
                    paramMap.clear();
                    paramMap.put("Serialnumber", user.getSerialnumber());
                    paramMap.put("CommandText", commandInput.getText().toString());
                    // command 35: voice command text
                    commandSender.execute(35, paramMap, true);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, and read only when the send button is clicked.
        user = getCurrentUser();
    }

    /**
     * Casts the object stored under "user"; if another type is stored there, the cast throws
     * ClassCastException.
     */
    public R_Users getCurrentUser(){
        return (R_Users) getStoredObject("user");
    }

    @Override
    protected void findViews() {
        // Both the click listener and the handler in registerCallbacks rely on this sender.
        commandSender = DeviceBusiness.getInstance(this);
        super.findViews();
        inflater  = LayoutInflater.from(this);
        contentLayout = (LinearLayout)inflater.inflate(R.layout.device_voice_command, null);
        bodyContent.addView(contentLayout);

        commandInput = (EditText) contentLayout.findViewById(R.id.command_input);
        sendButton = (Button) contentLayout.findViewById(R.id.command_send);
        titleView.setText("发送语音指令");
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        sendButton.setOnClickListener(clickListener);
    }

    @Override
    protected void registerCallbacks() {
        super.registerCallbacks();
        commandSender.setHandler(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    // reply to the voice command
                    case 561:
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        // Any what value other than 561 is reported as a failure through the
                        // template's load-result display.
                        activity.showLoadResult(false, "设置失败！");
                        break;
                }
            }
        });
    }
}
