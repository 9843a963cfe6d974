/*
 * Renders a chat conversation as list rows and sends new messages. addMessage appends the message
 * and redraws at once, then uploads it on a background thread and returns to the UI thread to mark
 * it sent or failed, store sent ones in the local database and redraw again. getView builds each
 * row from scratch: a name-and-time line, a voice, picture or text body chosen from the message,
 * and a state line for own messages not yet confirmed. The shared MessageManager.isSending flag is
 * cleared each time an upload returns.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlatix.smartcampus.common.CustomMultipartEntity;
import com.fenlatix.smartcampus.common.DBManager;
import com.fenlatix.smartcampus.common.DataBaseHelper;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.MG_UserMsgM;
import com.fenlatix.smartcampus.request.MessageManager;
import com.fenlatix.smartcampus.view.ConstomTextView;

import java.util.List;

/**
 * 聊天消息列表: own messages on the right, others on the left; text, pictures (tap to enlarge)
 * and voice (tap to play); own messages not yet sent show their send state. addMessage shows a new
 * message and uploads it.
 */
class PopMessageAdapter extends BaseAdapter {

	/**
	 * Supplies the message list view, the voice player list and the image loader used while
	 * building rows.
	 */
	private final PopMessageActivity activity;
	/**
	 * Used for creating views, toasts, the screen width and the database helper.
	 */
	private final BaseActivity context;
	private List<MG_UserMsgM> data;

	PopMessageAdapter(PopMessageActivity activity, BaseActivity context, List<MG_UserMsgM> data) {
		this.activity = activity;
		this.context = context;
		this.data = data;
	}

	List<MG_UserMsgM> getData() {
		return data;
	}

	void setData(List<MG_UserMsgM> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until data is set.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Whether the last message is on screen.
	 */
	boolean isAtBottom() {
		// Example: with 10 messages and a last visible position of 9, 9 >= 9 gives true; at
		// position 8 it gives false.
		return activity.messageListView.getLastVisiblePosition() >= getCount() - 1;
	}

	void addMessage(final MG_UserMsgM message, int index) {
		// The row appears before the upload starts, so whatever send state the caller set is shown
		// until the result arrives.
		data.add(message);
		notifyDataSetChanged();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread. Both progress callbacks are empty, so no upload
				// progress is shown.
				final String result = NetHelper.pushMessage(message, new CustomMultipartEntity.ProgressListener() {
					@Override
					public void setTotalSize(long totalSize) {
					}

					@Override
					public void transferred(long num) {
					}
				});
				// The message state and the adapter are changed only on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MessageManager.isSending = false;
						// the upload answers with the message's id
						if (result == null || !result.matches("\\d+")) {
							// A state of -1 makes getView show 发送失败 under the bubble.
							message.setSendState(-1);
							context.showToast(false, "消息发送失败!");
						} else {
							// State 0 hides the state line. Only messages confirmed this way are
							// written to the local database.
							message.setSendState(0);
							new DBManager(context, DataBaseHelper.DB_NAME, null, DataBaseHelper.DB_VERSION, 1).insert(message);
						}
						// Redraws for both outcomes so the state line updates.
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MG_UserMsgM message = data.get(position);
		// convertView is ignored, so a fresh row is built on every call.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(20, 10, 20, 10);
		row.setGravity(message.getIIsSender() ? Gravity.RIGHT : Gravity.LEFT);
		TextView time = new TextView(context);
		time.setTextSize(12);
		// Own messages show only the time. Other messages put the sender name and two spaces
		// before it.
		time.setText((message.getIIsSender() ? "" : message.getFromName() + "  ")
				+ DateUtil.format("yyyy-MM-dd HH:mm", message.getCreateTime()));
		row.addView(time);
		View body;
		// && binds tighter than ||, so the voice marker alone picks a voice body even for an image
		// message. Without the marker, a non-image message with a non-empty URL is also treated as
		// voice.
		if ("[SHX520_434B_Voice]".equals(message.getDesc())
				|| message.getMsgType() != MG_UserMsgM.MESSAGE_TYPE_IMAGE && message.getUrl() != null && message.getUrl().length() > 0) {
			ConstomTextView voice = new ConstomTextView(context);
			// The message URL wins. Without one, the path is RECORED_URL_BEFORE followed by the
			// message content.
			voice.setVoice(message.getUrl() != null && message.getUrl().length() > 0 ? message.getUrl()
					: VellezaConfig.RECORED_URL_BEFORE + message.getContext());
			activity.voicePlayers.add(voice);
			body = voice;
		} else if (message.getMsgType() == MG_UserMsgM.MESSAGE_TYPE_IMAGE) {
			ImageView picture = new ImageView(context);
			picture.setAdjustViewBounds(true);
			// Pictures are capped at half the screen width in both directions.
			picture.setMaxWidth(context.getScreenWidth() / 2);
			picture.setMaxHeight(context.getScreenWidth() / 2);
			activity.recordHelper.displayImage(picture, message.getUrl());
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ImageShowerActivity.class);
					// The full-screen viewer receives the same URL under imgPath.
					intent.putExtra("imgPath", message.getUrl());
					activity.startActivity(intent);
				}
			});
			body = picture;
		} else {
			TextView text = new TextView(context);
			text.setText(message.getContext());
			body = text;
		}
		body.setPadding(20, 14, 20, 14);
		// Own bubbles are green and other bubbles are white.
		body.setBackgroundColor(message.getIIsSender() ? Color.rgb(158, 234, 106) : Color.WHITE);
		row.addView(body);
		// The state line appears only for own messages with a state other than 0. State 1 shows
		// 发送中..., and any other value shows 发送失败.
		if (message.getIIsSender() && message.getSendState() != 0) {
			TextView state = new TextView(context);
			state.setTextSize(12);
			state.setText(message.getSendState() == 1 ? "发送中..." : "发送失败");
			row.addView(state);
		}
		return row;
	}
}
