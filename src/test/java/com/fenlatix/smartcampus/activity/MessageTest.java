/*
 * Exercises chat messaging end to end under Robolectric against the ServerCase server: sending
 * text, a picture and voice; paging the phone's stored history; a failed delivery; receiving
 * through PopMessageService polls; class notices through the message centre; the service's alarm
 * watchdog and push switch; and the unread count in settings. signIn uses the real login screen.
 * chat opens PopMessageActivity the way a person list does. sendFrom posts over HTTP as another
 * user, so messages are waiting on the server. inFront sets which screen the system reports on top
 * before poll runs one service pass, and the tests show that this choice decides between a
 * notification and handing the message to the open screen.
 */
package com.fenlatix.smartcampus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.broadcastreceiver.XSKSystemBroadcastReceiver;
import com.fenlatix.smartcampus.common.DBManager;
import com.fenlatix.smartcampus.common.DataBaseHelper;
import com.fenlatix.smartcampus.entity.MG_UserMsgM;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.request.MessageManager;
import com.fenlatix.smartcampus.service.PopMessageService;
import com.fenlatix.smartcampus.view.ConstomTextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MessageTest extends ServerCase {
	/**
	 * Serial of the receiving account; it is both the To of sent messages and the chat partner.
	 */
	static final String ZHANG = "860000000000011";

	/** The gallery the picture chooser returns from: the "_data" column is the file's path. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			// Every query returns a single row, whatever the URI's path is.
			cursor.addRow(new Object[] { uri.getQueryParameter("path") });
			return cursor;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] args) { return 0; }
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs in on the login screen; returns the login screen, which opened the home. */
	static Activity signIn(String name) throws Exception {
		// Typing into the real fields and clicking the button goes through the app's own login
		// request.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userName)).setText(name);
		((EditText) login.findViewById(R.id.passWord)).setText("123456");
		login.findViewById(R.id.but_login).performClick();
		// The login screen finishes once sign-in succeeds, so the session exists when this
		// returns; the screen is returned so callers can read the activity it started.
		waitFor(login::isFinishing);
		return login;
	}

	/** The chat as a person list opens it. */
	static ActivityController<PopMessageActivity> chat(String account, String id, String name) {
		// The type extra is sent as an Integer, and localMessage is true.
		Intent intent = new Intent(app(), PopMessageActivity.class).putExtra("localMessage", true)
				.putExtra("fromSerialnumber", account).putExtra("type", Integer.valueOf(3))
				.putExtra("fromId", id).putExtra("fromName", name);
		return Robolectric.buildActivity(PopMessageActivity.class, intent).setup();
	}

	/** Which of the app's screens is in front, as the system reports it. */
	static void inFront(Class<?> screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), screen);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** One poll of the message service. */
	static PopMessageService poll() {
		// The service is only created, not started, and MessageManager is called directly with it
		// to run one pass.
		PopMessageService service = Robolectric.buildService(PopMessageService.class).create().get();
		MessageManager.getInstance(null).start(17, null, service, false);
		return service;
	}

	static Notification notification() {
		// Returns the notification posted under this fixed id, or null when none is posted.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(90736895);
	}

	/** The other user's own phone: signs in and sends a chat message through the upload page. */
	static void sendFrom(String login, String to, int type, String text, String fileName, byte[] file) throws Exception {
		// A separate client keeps its own cookies, so the login below carries over to the upload
		// post.
		DefaultHttpClient phone = new DefaultHttpClient();
		HttpPost post = new HttpPost(server.url("/Server/Mobileserver.asmx/Login"));
		// The login body is JSON built by concatenation; the password is the one every test
		// account uses.
		post.setEntity(new StringEntity("{\"LoginName\":\"" + login + "\",\"Password\":\"123456\"}", ContentType.APPLICATION_JSON));
		EntityUtils.consume(phone.execute(post).getEntity());
		// The sender's Id and UserName come from the server's user record.
		JsonObject user = server.find("users", "LoginName", login);
		// UTF-8 is set on the text parts that hold Chinese text, so it reaches the server intact.
		ContentType utf8 = ContentType.create("text/plain", StandardCharsets.UTF_8);
		MultipartEntityBuilder body = MultipartEntityBuilder.create().addTextBody("Context", text, utf8)
				.addTextBody("MsgType", "" + type).addTextBody("From", login).addTextBody("To", to)
				.addTextBody("From_Id", user.get("Id").getAsString()).addTextBody("FromName", user.get("UserName").getAsString(), utf8)
				.addTextBody("From_U_Image", "").addTextBody("Desc", "");
		// The file part is added only for picture and voice messages.
		if (file != null) {
			body.addBinaryBody("filename", file, ContentType.DEFAULT_BINARY, fileName);
		}
		post = new HttpPost(server.url("/Server/PushMessage.ashx"));
		post.setEntity(body.build());
		// The upload page answers with a number; anything else fails the send.
		assertTrue(EntityUtils.toString(phone.execute(post).getEntity()).matches("\\d+"));
	}

	static List<JsonObject> serverMessages(String userId) {
		// Keeps the server's messages whose UserId matches, in the server's list order.
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : server.list("messages")) {
			if (e.getAsJsonObject().get("UserId").getAsString().equals(userId)) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 4×4 PNG, encoded the same way on each call, so the length of a second call's output
		// can be compared with what was uploaded.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Returns the first shown message whose text matches exactly, or null.
	 */
	static MG_UserMsgM shown(PopMessageActivity chat, String text) {
		for (MG_UserMsgM m : chat.messageAdapter.getData()) {
			if (text.equals(m.getContext())) {
				return m;
			}
		}
		return null;
	}

	static int lastOfType(PopMessageActivity chat, int type) {
		List<MG_UserMsgM> data = chat.messageAdapter.getData();
		// Scans from the end, so the newest message of the type wins; returns -1 when there is
		// none.
		for (int i = data.size() - 1; i >= 0; i--) {
			if (data.get(i).getMsgType() == type) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void teacherSendsTextPictureAndVoiceToAFamily() throws Exception {
		signIn("wangli");
		// Counted first, so the test can pick out just the three messages it adds.
		int before = serverMessages("11").size();
		ActivityController<PopMessageActivity> controller = chat(ZHANG, "11", "张小明");
		PopMessageActivity chat = controller.get();
		// The nanoTime suffix keeps the text unique, so shown() cannot match an older message.
		String text = "明天请带水彩笔 " + System.nanoTime();
		chat.inputEditText.setText(text);
		chat.sendButton.performClick();

		File picture = new File(app().getCacheDir(), "gallery.png");
		Files.write(picture.toPath(), png());
		// Registers the Gallery provider before the chooser result is delivered with a content
		// URI.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		chat.attachButton.performClick();
		Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The result URI carries the file's path as its query parameter, which Gallery returns as
		// "_data".
		shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/images/1?path=" + picture.getPath())));

		// Hold the voice button, speak (the recorder's file), let go.
		chat.voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		chat.voiceButton.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Three bytes are written as the recording, and the up event then sends it.
		Files.write(new File(chat.voiceFilePath).toPath(), new byte[] { 1, 2, 3 });
		chat.voiceButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

		// Waits for three new server rows and for MessageManager to finish sending.
		waitFor(() -> serverMessages("11").size() == before + 3 && !MessageManager.isSending);
		// Indexed by MsgType (3 text, 4 picture, 5 voice), so the array needs six slots.
		JsonObject[] sent = new JsonObject[6];
		for (JsonObject m : serverMessages("11").subList(before, before + 3)) {
			assertEquals("wangli", m.get("From").getAsString());
			assertEquals(ZHANG, m.get("To").getAsString());
			sent[m.get("MsgType").getAsInt()] = m;
		}
		assertEquals(text, sent[3].get("Context").getAsString());
		// The fetched files must be as large as what was sent: the PNG's length and the 3 voice
		// bytes.
		assertEquals(png().length, fetch(sent[4].get("Url").getAsString()).length);
		assertEquals(3, fetch(sent[5].get("Url").getAsString()).length);
		// SendState turns 0 once the text has been sent.
		waitFor(() -> shown(chat, text).SendState == 0);
		controller.destroy();

		// The conversation comes back from the phone's own history.
		ActivityController<PopMessageActivity> again = chat(ZHANG, "11", "张小明");
		List<MG_UserMsgM> history = again.get().messageAdapter.getData();
		assertNotNull(shown(again.get(), text));
		// The reopened chat keeps the local file paths as the picture and voice URLs.
		assertEquals(picture.getPath(), history.get(lastOfType(again.get(), 4)).getUrl());
		assertEquals(chat.voiceFilePath, history.get(lastOfType(again.get(), 5)).getUrl());
		again.destroy();
	}

	/** Messages first to last - 1 of the phone's history, one a minute, from the other user to zhaogang. */
	static void history(Context context, String from, int first, int last) {
		// Writes straight to the phone's database, bypassing the server.
		DBManager db = new DBManager(context, DataBaseHelper.DB_NAME, null, DataBaseHelper.DB_VERSION, 1);
		for (int i = first; i < last; i++) {
			MG_UserMsgM m = new MG_UserMsgM();
			m.set_id(UUID.randomUUID().toString());
			m.setMsgType(3);
			m.setFrom(from);
			m.setTo("zhaogang");
			m.setUserId("2");
			m.setContext("消息" + i);
			// Each message is one minute after the one before, so stored order follows i.
			m.setCreateTime(new Date(1767225600000L + i * 60000L));
			db.insert(m);
		}
	}

	static List<String> texts(PopMessageActivity chat) {
		List<String> texts = new ArrayList<>();
		for (MG_UserMsgM m : chat.messageAdapter.getData()) {
			texts.add(m.getContext());
		}
		return texts;
	}

	static List<String> texts(int first, int last) {
		List<String> texts = new ArrayList<>();
		for (int i = first; i < last; i++) {
			texts.add("消息" + i);
		}
		return texts;
	}

	@Test
	public void pullingUpAndThenDownLoadsTheMessagesNextToTheShownOnes() throws Exception {
		signIn("zhaogang");
		history(app(), "860000000000077", 0, 45);
		DBManager.release(app());
		ActivityController<PopMessageActivity> controller = chat("860000000000077", "77", "王五");
		PopMessageActivity chat = controller.get();
		// Of the 45 stored messages, the chat first shows the newest 40, numbers 5 to 44.
		assertEquals(texts(5, 45), texts(chat));
		// Adds 35 newer messages, 45 to 79, while the chat is open.
		history(chat, "860000000000077", 45, 80);
		PullToRefreshLayout pull = MapTest.get(chat, "refreshLayout");
		// The refresh listener is read by reflection, so the test can call loadMore and refresh
		// directly.
		PullToRefreshLayout.OnRefreshListener listener = MapTest.get(pull, "listener");
		listener.onLoadMore(pull);
		// Load more appends 30 of the newer messages, 45 to 74, after the shown ones.
		assertEquals(texts(5, 75), texts(chat));
		listener.onRefresh(pull);
		// Refresh adds the 5 older ones, 0 to 4, ahead of the shown ones.
		assertEquals(texts(0, 75), texts(chat));
		controller.destroy();
	}

	@Test
	public void aMessageThatCannotBeDeliveredShowsItFailed() throws Exception {
		signIn("zhaogang");
		ActivityController<PopMessageActivity> controller = chat("860000000000099", "99", "无此人");
		PopMessageActivity chat = controller.get();
		chat.sendButton.performClick();
		// An empty message only shows a toast.
		assertEquals("消息不能为空!", ShadowToast.getTextOfLatestToast());
		chat.inputEditText.setText("你好");
		chat.sendButton.performClick();
		View row = chat.messageAdapter.getView(0, null, chat.messageListView);
		// Child 2 of a row is its send status, which shows "sending" until the server answers.
		assertEquals("发送中...", ((TextView) ((ViewGroup) row).getChildAt(2)).getText().toString());
		waitFor(() -> "消息发送失败!".equals(ShadowToast.getTextOfLatestToast()));
		row = chat.messageAdapter.getView(0, null, chat.messageListView);
		assertEquals("发送失败", ((TextView) ((ViewGroup) row).getChildAt(2)).getText().toString());
		controller.destroy();
		// A fresh chat with the same partner has no rows, so the failed message is not in the
		// phone's history.
		assertEquals(0, chat(chat.fromSerialNumber, "99", "无此人").get().messageAdapter.getCount());
	}

	@Test
	public void familyReceivesReadsAndSeesNewMessagesWhileTheChatIsOpen() throws Exception {
		String text = "今天表现很好 " + System.nanoTime();
		sendFrom("wangli", ZHANG, 3, text, null, null);
		sendFrom("wangli", ZHANG, 4, "", "photo.png", png());
		sendFrom("wangli", ZHANG, 5, "", "voice.3gp", new byte[] { 7, 7 });
		signIn("zhangxm");
		// With the login screen reported on top, the poll posts a notification.
		inFront(LoginActivity.class);
		poll();

		// Not in the chat: a notification opens the conversation.
		Intent open = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals("wangli", open.getStringExtra("fromSerialnumber"));
		ActivityController<PopMessageActivity> controller = Robolectric.buildActivity(PopMessageActivity.class, open).setup();
		PopMessageActivity chat = controller.get();
		assertNotNull(shown(chat, text));
		// Opening the conversation marks the sender's messages read on the server.
		for (JsonObject m : serverMessages("11")) {
			if (m.get("From").getAsString().equals("wangli")) {
				assertEquals(1, m.get("IsRead").getAsInt());
			}
		}

		int picture = lastOfType(chat, 4), voiceAt = lastOfType(chat, 5);
		ViewGroup pictureRow = (ViewGroup) chat.messageAdapter.getView(picture, null, chat.messageListView);
		// Child 1 of a picture row opens the image viewer on the downloaded file, whose size must
		// equal the PNG that was sent.
		pictureRow.getChildAt(1).performClick();
		Intent shower = shadowOf(chat).getNextStartedActivity();
		assertEquals(ImageShowerActivity.class.getName(), shower.getComponent().getClassName());
		assertEquals(png().length, new File(shower.getStringExtra("imgPath")).length());

		ConstomTextView voice = (ConstomTextView) ((ViewGroup) chat.messageAdapter.getView(voiceAt, null, chat.messageListView)).getChildAt(1);
		String voiceFile = chat.messageAdapter.getData().get(voiceAt).getUrl();
		assertTrue(new File(voiceFile).exists());
		// Gives ShadowMediaPlayer a 1000 ms duration for the voice file, so that playback can
		// start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceFile), new ShadowMediaPlayer.MediaInfo(1000, 0));
		voice.performClick();
		assertEquals("■ 播放中", voice.getText().toString());

		// The peer's details load asynchronously; the avatar opens them only after they arrive.
		waitFor(() -> chat.peerUser != null);
		chat.findViewById(R.id.action_avatar).performClick();
		Intent details = shadowOf(chat).getNextStartedActivity();
		assertEquals("wangli", ((R_Users) details.getSerializableExtra("UserInfo")).getLoginName());

		// In the chat: the next message joins the conversation, with no notification.
		String live = "放学后请来接孩子 " + System.nanoTime();
		sendFrom("wangli", ZHANG, 3, live, null, null);
		inFront(PopMessageActivity.class);
		PopMessageService service = poll();
		// With the chat on top, the poll starts the chat again, and newIntent hands that intent to
		// the open activity.
		controller.newIntent(shadowOf(service).getNextStartedActivity());
		assertNotNull(shown(chat, live));
		// The notification still there is an older one, and it does not contain the new text.
		assertFalse(notification().tickerText.toString().contains(live));
		controller.destroy();

		// On the home: the home is handed it, and a notification shows it.
		String later = "明天带水彩笔 " + System.nanoTime();
		sendFrom("wangli", ZHANG, 3, later, null, null);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		inFront(MainActivity.class);
		service = poll();
		// With the home on top, the poll starts MainActivity and also posts a notification.
		assertEquals(MainActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
		assertTrue(notification().tickerText.toString().contains(later));
		home.destroy();
	}

	@Test
	public void classNoticeReachesTheFamiliesOfThatClassThroughTheMessageCentre() throws Exception {
		signIn("wangli");
		ActivityController<ReleasingNoticeActivity> notice = Robolectric.buildActivity(ReleasingNoticeActivity.class).setup();
		Spinner classes = (Spinner) notice.get().findViewById(R.id.releasing_CkDepartment);
		assertEquals("一年级(1)班", classes.getSelectedItem());
		String text = "周五开家长会 " + System.nanoTime();
		((EditText) notice.get().findViewById(R.id.releasing_EtContent)).setText(text);
		notice.get().findViewById(R.id.releasing_IbPublish).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		notice.destroy();
		// The notice reaches users 11 and 12 but not 13.
		for (String user : new String[] { "11", "12", "13" }) {
			boolean got = false;
			for (JsonObject m : serverMessages(user)) {
				got |= text.equals(m.get("Context").getAsString());
			}
			assertEquals(!user.equals("13"), got);
		}

		signIn("zhangxm");
		inFront(LoginActivity.class);
		poll();
		ActivityController<MessageCenterActivity> centre = Robolectric.buildActivity(MessageCenterActivity.class).setup();
		ListView list = (ListView) centre.get().findViewById(R.id.template_messagecenter_listview);
		int at = -1;
		for (int i = 0; i < list.getCount(); i++) {
			// If the text appears in more than one row, the last such row is used.
			if (text.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("lastMessage"))) {
				at = i;
			}
		}
		assertEquals("王丽", ((Map<?, ?>) list.getItemAtPosition(at)).get("name"));
		// The unread field is not empty before the conversation has been opened.
		assertFalse("".equals(((Map<?, ?>) list.getItemAtPosition(at)).get("unRead")));
		list.performItemClick(null, at, at);
		ActivityController<PopMessageActivity> open = Robolectric.buildActivity(PopMessageActivity.class,
				shadowOf(centre.get()).getNextStartedActivity()).setup();
		assertEquals("班级通知", ((TextView) open.get().findViewById(R.id.title)).getText().toString());
		// The notice chat hides its input bar, so families cannot reply in it.
		assertEquals(View.GONE, open.get().inputBar.getVisibility());
		assertNotNull(shown(open.get(), text));
		open.destroy();
		// Pausing and resuming reloads the list, and the unread field of the opened conversation
		// becomes empty.
		centre.pause().resume();
		assertEquals("", ((Map<?, ?>) list.getItemAtPosition(at)).get("unRead"));
		centre.destroy();
	}

	@Test
	public void messageServiceStartsAtLoginIsKeptAliveAndStopsWithPushOff() throws Exception {
		String text = "明早七点半到校 " + System.nanoTime();
		sendFrom("zhaogang", "860000000000012", 3, text, null, null);
		// Clears the services started so far, so the next started service is the one the home
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // LogService, started with the app
		Activity login = signIn("lixh");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		Intent start = shadowOf(home.get()).getNextStartedService();
		assertEquals("com.fenlatix.smartcampus.SERVICE_POP_MESSAGE", start.getAction());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm watchdog = alarms.peekNextScheduledAlarm();
		// The watchdog alarm repeats every 12000 ms and broadcasts the receiver's action.
		assertEquals(12000, watchdog.interval);
		assertEquals(XSKSystemBroadcastReceiver.receiverName, shadowOf(watchdog.operation).getSavedIntent().getAction());

		inFront(LoginActivity.class);
		// This time the service is started with the home's intent, which is the path that polls on
		// its own.
		ServiceController<PopMessageService> service = Robolectric.buildService(PopMessageService.class, start).create().startCommand(0, 1);
		waitFor(() -> notification() != null && notification().tickerText.toString().contains(text));
		Intent open = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(PopMessageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("zhaogang", open.getStringExtra("fromSerialnumber"));

		// The watchdog restarts the service only when it is not running.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app(), PopMessageService.class);
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		// While the service is listed as running, the watchdog starts nothing.
		shadowOf(am).setServices(Collections.singletonList(running));
		watchdog.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// With no service listed, the watchdog starts it again with the same action.
		shadowOf(am).setServices(Collections.emptyList());
		watchdog.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(start.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		shadowOf(am).setServices(Collections.singletonList(running));

		ActivityController<SystemSetActivity> settings = Robolectric.buildActivity(SystemSetActivity.class).setup();
		settings.get().findViewById(R.id.messagePushSwitch).performClick();
		// Turning push off cancels the alarms and stops the service.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(start.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
		service.destroy();
		// Destroying the service clears MessageManager's running flag.
		assertFalse(MessageManager.running);
		settings.destroy();
		home.destroy();
	}

	@Test
	public void settingsShowTheUnreadCountUntilTheMessagesAreRead() throws Exception {
		sendFrom("zhaogang", "860000000000013", 3, "作业已批改 " + System.nanoTime(), null, null);
		signIn("chenjl");
		ActivityController<SystemSetActivity> settings = Robolectric.buildActivity(SystemSetActivity.class).setup();
		TextView count = (TextView) settings.get().findViewById(R.id.unreadCount1);
		assertEquals(View.VISIBLE, count.getVisibility());
		// Before anything is read, the count equals this account's number of server messages.
		assertEquals(String.valueOf(serverMessages("13").size()), count.getText().toString());

		inFront(LoginActivity.class);
		poll();
		// Opening and closing the chat while settings is paused reads the messages; resuming then
		// hides the count.
		settings.pause();
		ActivityController<PopMessageActivity> chat = chat("zhaogang", "2", "赵刚");
		chat.destroy();
		settings.resume();
		assertEquals(View.GONE, count.getVisibility());
		settings.destroy();
	}
}
