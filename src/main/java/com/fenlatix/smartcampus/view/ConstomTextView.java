package com.fenlatix.smartcampus.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 语音消息: a tap plays the voice file or URL it holds, another tap or stop() ends it.
 */
public class ConstomTextView extends TextView implements View.OnClickListener, MediaPlayer.OnCompletionListener {
	private String source;
	private MediaPlayer player;

	public ConstomTextView(Context context) {
		this(context, null);
	}

	public ConstomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setVoice(String source) {
		stop();
		this.source = source;
		setText("▶ 语音");
	}

	@Override
	public void onClick(View v) {
		if (player != null) {
			stop();
			return;
		}
		try {
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setDataSource(source);
			player.prepare();
			player.start();
			setText("■ 播放中");
		} catch (Exception e) {
			stop();
			setText("语音无法播放");
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
			setText("▶ 语音");
		}
	}
}
