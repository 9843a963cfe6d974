/*
 * Builds the message list from messages stored on the phone for the signed-in user. onResume reads
 * them newest first and folds them into one row per message type and partner account. Each row
 * gets the partner's name, the newest time and text, and a count of unread received messages. A
 * tapped row opens PopMessageActivity with that row's type, account, id, name and icon.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DBManager;
import com.fenlatix.smartcampus.common.DataBaseHelper;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.MG_UserMsgM;
import com.fenlatix.smartcampus.entity.R_Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心: 本地保存的会话和通知,按对方和消息类型分组,显示最新一条和未读数
 */
public class MessageCenterActivity extends TemplateActivity {

	private ListView listView;
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * fromKeys and toViewIds pair by index: name, time, lastMessage and unRead fill the name,
	 * time, last-message and warn views of each row.
	 */
	private String[] fromKeys = new String[] { "name", "time", "lastMessage", "unRead" };
	private int[] toViewIds = new int[] { R.id.messagecenter_item_name, R.id.messagecenter_item_time,
			R.id.messagecenter_item_lastMessage, R.id.template_messagecenter_warn };

	@Override
	protected void findViews() {
		super.findViews();
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.template_messagecenter, null);
		bodyContent.addView(contentView);
		listView = (ListView) contentView.findViewById(R.id.template_messagecenter_listview);
		titleView.setText("消息中心");
		setSelectedTab(R.id.tab_message);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The extras PopMessageActivity reads for a conversation kept on the phone.
				Map<String, Object> item = items.get(position);
				Intent intent = new Intent(MessageCenterActivity.this, PopMessageActivity.class);
				intent.putExtra("localMessage", true);
				intent.putExtra("type", (java.io.Serializable) item.get("type"));
				intent.putExtra("fromSerialnumber", (String) item.get("account"));
				intent.putExtra("fromId", (String) item.get("fromId"));
				intent.putExtra("fromName", (String) item.get("name"));
				intent.putExtra("iconUrl", (String) item.get("iconUrl"));
				openActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts change after a conversation has been read, so the list is rebuilt on every return.
		R_Users user = (R_Users) getCache("user");
		// Teachers are matched by login name and everyone else by serial number. A message whose
		// sender equals this account counts as sent, so its partner is the receiver.
		String userAccount = VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER ? user.getLoginName() : user.getSerialnumber();
		DBManager dbManager = new DBManager(this, DataBaseHelper.DB_NAME, null, DataBaseHelper.DB_VERSION, 1);
		// Only this user's messages are read, newest first; the grouping below relies on that
		// order.
		List<MG_UserMsgM> messages = dbManager.rawQuery(MG_UserMsgM.class,
				"select * from MG_UserMsgM where XSK_UserId = ? order by XSK_CreateTime desc",
				new String[] { String.valueOf(user.getId()) });

		// Newest first, so the first message of each group is its newest.
		Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
		for (MG_UserMsgM message : messages) {
			boolean sent = userAccount.equals(message.getFrom());
			String account = sent ? message.getTo() : message.getFrom();
			Object type = PopMessageActivity.getMessageType(message);
			// Type and partner together form the key. For example, type 1 with account "A" gives
			// "1|A", so the same partner under another type gets its own row.
			String key = type + "|" + account;
			Map<String, Object> item = groups.get(key);
			// The first message met for a key is its newest, so it alone sets the name, time and
			// last text.
			if (item == null) {
				item = new HashMap<String, Object>();
				item.put("type", type);
				item.put("account", account);
				item.put("name", sent ? message.getToName() : message.getFromName());
				item.put("time", DateUtil.format("yyyy-MM-dd HH:mm", message.getCreateTime()));
				item.put("lastMessage", message.getContext());
				item.put("count", 0);
				groups.put(key, item);
			}
			// The id and icon come from the newest received message. A row holding only sent
			// messages has neither, so a click passes them as null.
			if (!sent && item.get("fromId") == null) {
				item.put("fromId", String.valueOf(message.getFrom_Id()));
				item.put("iconUrl", VellezaConfig.U_Image_Url_Before + "=" + message.getFrom_U_Image());
			}
			// Only received messages with IsRead 0 count. Three unread received messages plus one
			// sent message give 3.
			if (!sent && message.getIsRead() == 0) {
				item.put("count", (Integer) item.get("count") + 1);
			}
		}
		items.clear();
		// LinkedHashMap keeps first-insertion order, so rows come out newest conversation first.
		for (Map<String, Object> item : groups.values()) {
			int count = (Integer) item.get("count");
			// A zero count becomes an empty string, so the warn view shows nothing rather than
			// "0".
			item.put("unRead", count == 0 ? "" : String.valueOf(count));
			items.add(item);
		}
		// The body background is set according to whether any row exists.
		setBodyBackground(items.size() > 0);
		// A new adapter is set each time because items was cleared and refilled above.
		listView.setAdapter(new SimpleAdapter(this, items, R.layout.messagecenter_listview_item, fromKeys, toViewIds));
	}
}
