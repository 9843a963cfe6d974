package com.fenlatix.smartcampus.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.velleza.core.api.ApiExecutor;
import cc.velleza.core.config.ApiAction;
import cc.velleza.core.entity.DOG;
import cc.velleza.core.entity.ReturnValue;

import com.fenlatix.smartcampus.activity.MainActivity;
import com.fenlatix.smartcampus.common.MyApi;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.gaode.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 录音: asks the watch to record a sound and upload it to the server; the recording then comes in
 * as a device message.
 */
public class AudioRecordDialog extends PopupWindow {
	private final MainActivity activity;
	private final Button recordButton;

	public AudioRecordDialog(MainActivity activity, int width, int height) {
		super(width, height);
		this.activity = activity;
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		LinearLayout container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		container.setPadding(30, 30, 30, 30);
		TextView title = new TextView(activity);
		title.setTextSize(20);
		title.setText("远程录音");
		container.addView(title);
		TextView tips = new TextView(activity);
		tips.setPadding(0, 30, 0, 30);
		tips.setText("设备将开始录音并上传至服务器，录音完成后可在设备消息中收听。");
		container.addView(tips);
		recordButton = new Button(activity);
		recordButton.setText("开始录音");
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRecord();
			}
		});
		container.addView(recordButton);
		Button closeButton = new Button(activity);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		container.addView(closeButton);
		setContentView(container);
	}

	private void startRecord() {
		recordButton.setEnabled(false);
		ApiExecutor.create(activity).execute(MyApi.getDOI(MyApi.startRecordId), new ApiAction<String>() {
			@Override
			public String request(DOG.DOI doi) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Serialnumber", ((R_Users) activity.getCache("user")).getSerialnumber());
				return NetHelper.getInstance().postMap(doi.getO(), params, String.class, activity);
			}

			@Override
			public void response(ReturnValue result) {
				recordButton.setEnabled(true);
				ToastUtil.show(activity, result.isSuccess ? result.result.toString() : "录音指令发送失败");
				if (result.isSuccess)
					dismiss();
			}
		});
	}
}
