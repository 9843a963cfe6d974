/*
 * Polls the server for new messages from inside the message service, stores unseen ones locally
 * after fetching their media, and passes them to the screen in front and to a notification. It
 * also answers screen requests for unread messages, marking messages read and sending class
 * notices. Every request goes through handleBusiness, which picks a method by business code.
 * start() runs code 17 once inline or on a BusinessThread that keeps calling runBusiness until
 * running is false. start() does not set running itself. The poll path uses the service set in
 * start(), while screen requests use the activity from getInstance.
 */
package com.fenlatix.smartcampus.request;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

import com.fenlatix.smartcampus.activity.BaseActivity;
import com.fenlatix.smartcampus.activity.PopMessageActivity;
import com.fenlatix.smartcampus.common.DBManager;
import com.fenlatix.smartcampus.common.DataBaseHelper;
import com.fenlatix.smartcampus.common.RunningTaskUtil;
import com.fenlatix.smartcampus.common.StoppableThread;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.MG_UserMsgM;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.service.PopMessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 消息业务: 轮询新消息、查询未读、标记已读、群发通知
 */
public class MessageManager extends BaseBusiness {
	/** 消息推送是否开启 */
	public static boolean serviceEnabled = false;

	/** 轮询是否继续 */
	public static boolean running = false;

	/** 是否正在发送消息 */
	public static boolean isSending = false;

	/** 服务是否由广播重新启动 */
	public static boolean restartRequested = false;

	/** 轮询间隔(毫秒) */
	private static final long POLL_INTERVAL = 10000;

	/** 单例模式 */
	private static MessageManager instance = null;

	/**
	 * Told by markRead of each outcome, success or failure, with the params map; when null, nobody
	 * is told.
	 */
	private DatabaseChangedListener listener;

	private MessageManager() {
	}

	/**
	 * Builds the single instance on first use; later calls return that same object.
	 */
	private static MessageManager createInstance() {
		if (instance == null) {
			synchronized (MessageManager.class) {
				instance = new MessageManager();
			}
		}
		return instance;
	}

	/**
	 * The message service passes null; that keeps the activity the screens last set.
	 */
	public static MessageManager getInstance(final BaseActivity _activity) {
		instance = createInstance();
		if (_activity != null)
			instance.activity = _activity;
		return instance;
	}

	public void setListener(DatabaseChangedListener _listener) {
		listener = _listener;
	}

	/***
	 * 在服务中启动消息轮询,线程以当前账号命名
	 */
	public void start(final int businessCode, final Map<String, Object> params, Service _service, boolean async) {
		// The restart flag only changes this log text, and it is cleared next so a later start
		// logs as a normal start.
		logger.infoTagged("MessageManager", restartRequested ? "消息服务被重新启动" : "消息服务启动");
		restartRequested = false;
		// Set before any business runs, because currentUser, the database, download and deliver
		// all work on this service context.
		service = _service;
		// The synchronous path runs the business once on the caller's thread, with no loop and no
		// pause.
		if (!async) {
			handleBusiness(businessCode, params);
			return;
		}
		// The thread name includes the current account, so a user must already be saved in the
		// config before start() is called.
		StoppableThread thread = new BusinessThread(this, "PopMessageService:" + account(currentUser()), businessCode, params);
		((PopMessageService) _service).setPollThread(thread);
		thread.start();
	}

	/** 停止消息轮询 */
	public void stop() {
		running = false;
	}

	/**
	 * Called over and over by the poll thread: one poll, then a pause. Once stop() has cleared
	 * running, the thread is asked to end instead.
	 */
	@Override
	public Map<String, Object> runBusiness(final int businessCode, final Map<String, Object> params)
			throws InterruptedException {
		// The cast means runBusiness must run on a StoppableThread; the stop request ends that
		// thread's loop.
		if (!running) {
			((StoppableThread) Thread.currentThread()).setStopRequested(true);
			return null;
		}
		Map<String, Object> result = handleBusiness(businessCode, params);
		// The pause comes after each poll, so polls are spaced about 10 seconds apart plus the
		// request time.
		Thread.sleep(POLL_INTERVAL);
		return result;
	}

	@Override
	protected Map<String, Object> handleBusiness(final int businessCode, final Map<String, Object> params) {
		Map<String, Object> result = null;
		try {
			// 根据业务编码,分发到不同的请求
			switch (businessCode) {
			case 17:
				result = pollMessages();
				break;
			case 37:
				result = loadUnread(params);
				break;
			case 38:
				result = markRead(params);
				break;
			case 276:
				result = sendDeptMessage(params);
				break;
			default:
				throw new RuntimeException("没有这样的业务代码" + ":" + businessCode);
			}
		} catch (Exception e) {
			// Unknown codes and request errors end here as null, so no handler message is sent.
			logger.errorTagged("", e);
			result = null;
		}
		return result;
	}

	private R_Users currentUser() {
		return VellezaConfig.getFromConfig(service, "user", R_Users.class);
	}

	/* 老师用登录名,其他用户用设备序列号 */
	private static String account(R_Users user) {
		// Teachers are addressed by login name and others by serial number; the poll uses this as
		// its to value and the thread name uses it too.
		return user.getIsTeacher() ? user.getLoginName() : user.getSerialnumber();
	}

	/** 取新消息,存入本地库后交给界面 */
	private Map<String, Object> pollMessages() {
		R_Users user = currentUser();
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("to", account(user));
		query.put("UserId", String.valueOf(user.getId()));
		List<MG_UserMsgM> messages = (List<MG_UserMsgM>) netHelper.postMapForList("GetNewMessages", query,
				MG_UserMsgM.class, service);
		// A null list (failed request) and an empty list both give what 272 with no MESSAGE_DATA.
		if (messages == null || messages.isEmpty()) {
			query.put("MESSAGE_WHAT", 272);
			return query;
		}
		DBManager dbManager = new DBManager(service, DataBaseHelper.DB_NAME, null, DataBaseHelper.DB_VERSION, 1);
		for (MG_UserMsgM message : messages) {
			// Only ids not yet in the local table are downloaded and inserted, so repeated polls
			// store nothing twice. All fetched messages are still delivered and returned.
			if (!dbManager.exists(MG_UserMsgM.class, message.get_id())) {
				download(message);
				dbManager.insert(message);
			}
		}
		deliver(messages);
		query.put("MESSAGE_DATA", messages);
		query.put("MESSAGE_WHAT", 273);
		return query;
	}

	/** 图片和语音取回本地,Url改为本地文件 */
	private void download(MG_UserMsgM message) {
		// Only http or https URLs are fetched; null URLs and local paths are skipped, so a stored
		// path is never fetched again.
		if (message.getUrl() == null || !message.getUrl().startsWith("http"))
			return;
		// The local name is msg_ plus the last path segment, so a URL ending in /voice/12.amr
		// becomes msg_12.amr. Two URLs with the same last segment write to the same file.
		File file = new File(service.getFilesDir(), "msg_" + message.getUrl().substring(message.getUrl().lastIndexOf('/') + 1));
		try {
			InputStream in = new URL(message.getUrl()).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			// The URL is replaced only after the whole copy; on an IOException the remote URL
			// stays in the message that is stored.
			message.setUrl(file.getPath());
		} catch (IOException e) {
			logger.errorTagged("", e);
		}
	}

	/**
	 * A screen registered with the service that is in front gets the messages as
	 * realTimePopMessages; a notification opens the conversation of the last one, unless the
	 * screen in front is the chat with its sender.
	 */
	private void deliver(List<MG_UserMsgM> messages) {
		PopMessageService popService = (PopMessageService) service;
		Activity current = RunningTaskUtil.getCurrentActivity();
		String chatWith = null;
		// Only activity classes registered with the service get the messages; SINGLE_TOP reuses
		// the screen if it is already on top.
		if (current != null && PopMessageService.isActivityClass(current.getClass().getName())) {
			Intent intent = new Intent(service, popService.getActivityClass(current.getClass().getName()));
			intent.putExtra("realTimePopMessages", new ArrayList<MG_UserMsgM>(messages));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			service.startActivity(intent);
			chatWith = chatSender(current);
		}
		MG_UserMsgM last = null;
		// The last message not sent by the open chat's partner becomes the notification target. If
		// every message is from that partner, no notification is shown.
		for (MG_UserMsgM message : messages)
			if (chatWith == null || !chatWith.equals(message.getFrom()))
				last = message;
		if (last == null)
			return;
		Intent intent = new Intent(service, PopMessageActivity.class);
		intent.putExtra("localMessage", true);
		intent.putExtra("type", (Serializable) PopMessageActivity.getMessageType(last));
		intent.putExtra("fromSerialnumber", last.getFrom());
		intent.putExtra("fromId", String.valueOf(last.getFrom_Id()));
		intent.putExtra("fromName", last.getFromName());
		intent.putExtra("iconUrl", VellezaConfig.U_Image_Url_Before + "=" + last.getFrom_U_Image());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = popService.createNotification();
		notification.tickerText = last.getFromName() + ":" + last.getContext();
		// With request code 0 and FLAG_UPDATE_CURRENT, each new notification overwrites the extras
		// of the earlier pending intent.
		notification.contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The same notification id is used each time, so a new notification replaces the one
		// before it.
		popService.getNotificationManager().notify(popService.getNotificationId(), notification);
	}

	/* 前台聊天界面的对方,其他界面为null */
	private static String chatSender(Activity current) {
		if (!(current instanceof PopMessageActivity))
			return null;
		try {
			// The chat partner is read from a private field. If the lookup fails, the result is
			// null and the notification is still shown.
			Field from = PopMessageActivity.class.getDeclaredField("fromSerialNumber");
			from.setAccessible(true);
			return (String) from.get(current);
		} catch (Exception e) {
			return null;
		}
	}

	/** 查询未读消息 */
	private Map<String, Object> loadUnread(Map<String, Object> params) {
		// to and UserId are sent as they are. The list, null when the request fails, is returned
		// under "unRead".
		List<MG_UserMsgM> unRead = (List<MG_UserMsgM>) netHelper.postMapForList("GetUnReadMessage", params,
				MG_UserMsgM.class, activity);
		params.put("unRead", unRead);
		params.put("MESSAGE_WHAT", unRead != null ? 593 : 592);
		return params;
	}

	/** 标记消息已读 */
	private Map<String, Object> markRead(Map<String, Object> params) {
		// The ids of the shown messages are sent as Ids; once marked, the phone's copies are marked
		// too. The listener hears the outcome, with the error text when it failed.
		JSONArray ids = new JSONArray();
		// A missing markHasRead list throws here, and handleBusiness then returns null.
		for (MG_UserMsgM message : (List<MG_UserMsgM>) params.get("markHasRead"))
			ids.put(message.get_id());
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("Ids", ids);
		Boolean done = netHelper.postMap("MarkMessageRead", query, Boolean.class, activity);
		// A null reply counts as a failure, just like false.
		boolean marked = done != null && done;
		params.put("MESSAGE_WHAT", marked ? 609 : 608);
		if (!marked)
			params.put("error", "标记已读失败!");
		else {
			// Local copies are only changed after the server confirms, and this uses the
			// activity's context rather than the service's.
			DBManager dbManager = new DBManager(activity, DataBaseHelper.DB_NAME, null, DataBaseHelper.DB_VERSION, 1);
			for (MG_UserMsgM message : (List<MG_UserMsgM>) params.get("markHasRead")) {
				message.setIsRead(1);
				dbManager.update(message, message.get_id());
			}
		}
		if (listener != null)
			listener.dataChanged(marked, params);
		return params;
	}

	/** 群发班级通知 */
	private Map<String, Object> sendDeptMessage(Map<String, Object> params) {
		// DeptId and msgText are sent as they are. Only a true reply gives 4417.
		Boolean sent = netHelper.postMap("SendDeptMessage", params, Boolean.class, activity);
		return booleanResult(params, sent, 4417, 4416);
	}
}
