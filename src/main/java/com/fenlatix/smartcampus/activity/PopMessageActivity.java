/*
 * Shows one conversation or notification stream for the signed-in user and lets them send text,
 * image and voice messages to the peer. prepareData reads the launching intent to pick the peer
 * and a type filter. queryMessages then loads up to 40 rows from the local MG_UserMsgM table into
 * messageList, which PopMessageAdapter displays. Pulling down or tapping the load-more label pages
 * older rows in and pulling up pages newer rows; merged pages are marked read through
 * MessageManager. Asynchronous MessageManager results go through the listener set in
 * bindDataCallback, and the handler routes voice-button events to the MediaRecorder start and stop
 * methods.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.image.ImageLoader;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.DBManager;
import com.fenlatix.smartcampus.common.DataBaseHelper;
import com.fenlatix.smartcampus.common.DateUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.ScreenUtils;
import com.fenlatix.smartcampus.common.StringUtil;
import com.fenlatix.smartcampus.entity.MG_UserMsgM;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.request.DatabaseChangedListener;
import com.fenlatix.smartcampus.request.MessageManager;
import com.fenlatix.smartcampus.view.ConstomTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as its own MediaRecorder error and info listener; both callbacks only log or do nothing.
 */
public class PopMessageActivity extends BaseActivity implements MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener {

	ImageButton sendButton;
	ImageButton attachButton;
	private ImageView avatarView;
	private TextView titleView;
	private ImageButton callButton;
	TextView loadMoreView;
	PopMessageAdapter messageAdapter;
	PullableListView messageListView;
	private PullToRefreshLayout refreshLayout;
	LinearLayout inputBar;
	EditText inputEditText;
	String iconUrl;
	/**
	 * Only tested for null, in sendMessage, where a null value blocks sending.
	 */
	private String fromId;
	/**
	 * Serial number of the conversation peer; it is the To of sent messages and one party in every
	 * query.
	 */
	String fromSerialNumber;
	/**
	 * Position of the text field in inputBar, read after the voice button was inserted at position
	 * 0, so the scan in adjustInputWidthOnFocus starts at the field.
	 */
	int inputBarIndex;
	LinearLayout.LayoutParams inputLayoutParams;
	R_Users currentUser;
	R_Users peerUser;
	private List<MG_UserMsgM> messageList;

	private MessageManager messageManager;
	private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	/**
	 * Static, so shared by every instance; the failed-start prompt only opens settings while it is
	 * true.
	 */
	public static boolean isVisible = false;
	ImageButton voiceButton;
	final String imageMimeType = "image/*";
	private String voiceDirectory;
	private MediaRecorder mediaRecorder;
	/**
	 * Stopped in onDestroy; the list is cleared whenever prepareData swaps in a new message list.
	 */
	List<ConstomTextView> voicePlayers = new ArrayList<ConstomTextView>();
	boolean isRecording = false;
	String voiceFilePath;
	File voiceFile;
	ImageLoader recordHelper;
	// 5 and 6 come from the voice button (press and release), 9 from the load-more label.
	android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 5:
				startRecording();
				break;
			case 6:
				// a recording that ended well is sent as a voice message
				boolean recorded = mediaRecorder != null;
				stopRecording();
				// hasRecordPermission is false after any failure in startRecording or
				// stopRecording, so a failed take is dropped instead of sent.
				if (recorded && hasRecordPermission) {
					MG_UserMsgM voice = new MG_UserMsgM();
					voice.setMsgType(MG_UserMsgM.MESSAGE_TYPE_VOICE);
					voice.setUrl(voiceFilePath);
					PopMessageActivity.this.sendMessage(voice);
				}
				break;
			case 9:
				loadOlderMessages(30);
				break;
			}
		}
	};
	/**
	 * Limits adjustInputWidth to a single run, on the first pre-draw pass.
	 */
	private boolean needsWidthAdjust = true;
	/**
	 * Image message built on the attach click and completed in onActivityResult once a picture is
	 * chosen.
	 */
	MG_UserMsgM pendingMessage;
	int pendingLoadCount = 0;
	/**
	 * Null until onCreate reads it from config; a long press sets it true and any recorder failure
	 * sets it false.
	 */
	Boolean hasRecordPermission = null;
	/**
	 * Holds an Integer or a String from the intent's type extra, or the voice tag set by the
	 * device branch; queryMessages builds its SQL filter from its runtime class.
	 */
	private Object messageType;
	boolean needScrollToBottom = false;
	/**
	 * The user's own account: the login name for the teacher role, the serial number otherwise; it
	 * is the From of sent messages and filters incoming realtime messages.
	 */
	String currentSerialNumber = null;
	/**
	 * Direction switch read by queryMessages and queryMessagesByDate; only loadNewerMessages turns
	 * it on.
	 */
	boolean loadingNewer = false;
	/**
	 * Once a load-more tap sets this, matching realtime messages no longer reload the list and
	 * only keep the label showing.
	 */
	boolean skipRealtimeUpdate = false;
	/**
	 * Whether newer messages exist than those shown; in the realtime branch of prepareData it
	 * decides if the load-more label is shown.
	 */
	private boolean hasPendingRealtime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recordHelper = new ImageLoader(this, handler);

		// The stored Boolean only seeds the flag; a long press on the voice button overwrites it.
		hasRecordPermission = VellezaConfig.getFromConfig(activity,
				"hasGetRecordVoicePermissionAllow", Boolean.class);
		// Voice files go to the package's voice folder on external storage; startRecording creates
		// the folder when it is absent.
		voiceDirectory = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ getPackageName()
				+ File.separator + "voice" + File.separator;

		// Views must exist before listeners and the data callback bind to them. prepareData fills
		// messageList before the adapter below is built on it.
		initViews();
		bindListeners();
		bindDataCallback();

		prepareData();

		// Runs after prepareData because fromSerialNumber is read from the intent there.
		new LoadUserInfoTask(this).execute(this.fromSerialNumber);

		// Stacking from the bottom with always-scroll keeps the newest message in view as rows are
		// added.
		messageListView.setStackFromBottom(true);
		messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		messageAdapter = new PopMessageAdapter(this, this, messageList);
		messageListView.setAdapter(messageAdapter);
	}

	@Override
	protected void onDestroy() {
		// Players and the recorder are released before teardown; stopRecording returns at once
		// when nothing is recording.
		stopVoicePlayers();
		stopRecording();
		super.onDestroy();
	}

	/**
	 * Null entries in the list are skipped.
	 */
	final void stopVoicePlayers() {
		for (ConstomTextView voicePlayer : this.voicePlayers) {
			if (voicePlayer == null)
				continue;
			voicePlayer.stop();
		}
	}

	@Override
	protected void onPause() {
		
		logger.debug("onPause()", "ttttttttttttttttttt");
		
		super.onPause();
	}

	/**
	 * Builds a fresh recorder for each press and writes to a new .3gp file. MediaRecorder needs
	 * the output format set before the encoder and everything set before prepare, which this order
	 * keeps.
	 */
	final void startRecording() {
		isRecording = true;
		this.mediaRecorder = new MediaRecorder();
		this.mediaRecorder.setOnErrorListener(this);
		this.mediaRecorder.setOnInfoListener(this);

		this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		this.mediaRecorder
				.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		// A random UUID name keeps each recording from overwriting an earlier one.
		this.voiceFilePath = voiceDirectory + UUID.randomUUID().toString()
				+ ".3gp";
		this.mediaRecorder.setOutputFile(this.voiceFilePath);
		/*
		 * 设置声道数，单声道
		 */
		this.mediaRecorder.setAudioChannels(1);
		this.mediaRecorder.setAudioSamplingRate(44100);
		
		this.voiceFile = new File(this.voiceFilePath);
		File voiceParentDirectory = this.voiceFile.getParentFile();
		// mkdirs creates the whole voice path on the first recording.
		if (!voiceParentDirectory.exists()) {
			voiceParentDirectory.mkdirs();
		}

		this.mediaRecorder
				.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		try {
			logger.debug("prepare()","prepare Recorder");
			this.mediaRecorder.prepare();
		} catch (IOException e) {
			// When prepare fails the recorder is released and nulled, so case 6 finds no recorder
			// and sends nothing.
			logger.error("startRecording()", "INTERNAL_ERROR:" + e.getMessage());
			hasRecordPermission=false;
			this.mediaRecorder.reset();
			this.mediaRecorder.release();
			this.mediaRecorder = null;
			return;
		}

		try {
			logger.debug(".start()",".start Recorder");
			this.mediaRecorder.start();
		} catch (final RuntimeException e) {
			// Here the recorder is kept; its release happens later in stopRecording, whose stop
			// call then fails and is caught.
			AudioManager audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			// a running call keeps the microphone busy
			final boolean inCall = audioManager.getMode() == AudioManager.MODE_IN_CALL;
			hasRecordPermission = false;
			// One second later, on the UI thread, shows a toast and opens this app's details page
			// in system settings, unless the audio mode is in-call or the activity is not visible.
			this.voiceButton.postDelayed(new Runnable() {   
				   public void run() {   
					   logger.error("startRecording()", "start failed:" + e.getMessage());
					   if (!inCall && PopMessageActivity.isVisible) {
						   activity.showToast(true, "请您到手机录音设置项,打开本应用的录音权限设置!至该应用为允许录音!");
							Intent settingsIntent = new Intent(
									android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
							settingsIntent.setData(Uri.parse("package:"
									+ activity.getPackageName()));
							activity.startActivity(settingsIntent);
						} 
				   }   
				}, 1000L);   

		}

	}

	/**
	 * isRecording is cleared even when no recorder exists. stop throws when start never succeeded
	 * or too little audio was captured; that clears hasRecordPermission so the handler drops the
	 * file, and the finally block always releases the recorder.
	 */
	final void stopRecording() {

		this.isRecording = false;
		if (this.mediaRecorder == null)
			return;
		try {
			this.mediaRecorder.stop();
		} catch (Exception e) {
			hasRecordPermission=false;
			e.printStackTrace();
		} finally {
			this.mediaRecorder.reset();
			this.mediaRecorder.release();
			this.mediaRecorder = null;
		}
	}

	/**
	 * A new intent reuses this instance, and prepareData reloads the shown data from it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must run before prepareData, which reads getIntent().
		super.onNewIntent(intent);

		logger.log("PopMessageActivity  onNewIntent()调用");
		setIntent(intent);
		logger.info("onNewIntent()", "prepareData()调用，准备要显示的数据!");
		prepareData();
	}

	/**
	 * Called from onCreate and again from prepareData when the title view is still null.
	 */
	protected void initViews() {
		setContentView(R.layout.activity_pop_message);

		this.titleView = ((TextView) findViewById(R.id.title));
		this.loadMoreView = ((TextView) findViewById(R.id.btn_load_more));
		// The label's tag holds an Integer count of pending realtime messages; 0 means a tap loads
		// older history instead.
		this.loadMoreView.setTag(0);
		this.messageListView = ((PullableListView) findViewById(R.id.pulllv_myOrder_content));
		this.refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		this.sendButton = ((ImageButton) findViewById(R.id.action_send));
		this.avatarView = ((ImageView) findViewById(R.id.action_avatar));
		this.avatarView.setClickable(true);
		this.attachButton = ((ImageButton) findViewById(R.id.action_attach));
		this.callButton = ((ImageButton) findViewById(R.id.call_phone));

		// The call button is hidden for the parent role on device type 22, and for device type 27
		// in any role.
		if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_PARENTS
				&& VellezaConfig.CurDeviceType == 22) {
			this.callButton.setVisibility(View.GONE);
		}
		
		if (VellezaConfig.CurDeviceType == 27) {
			this.callButton.setVisibility(View.GONE);
		}
		
		this.inputBar = ((LinearLayout) findViewById(R.id.action_bottom_layout));
		// The voice button is created in code and placed first in the input bar at a fixed 40 dp
		// width, which adjustInputWidth subtracts.
		this.voiceButton = new ImageButton(activity);
		this.voiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
		this.inputBar.addView(this.voiceButton, 0, new LinearLayout.LayoutParams(ScreenUtils.dpToPx(activity, 40),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.inputEditText = ((EditText) findViewById(R.id.action_text));
		this.messageManager = MessageManager.getInstance(this);

		// The pre-draw listener fires before every frame, but needsWidthAdjust limits the resize
		// to the first pass; returning true lets drawing go on.
		this.messageListView
				.getRootView()
				.getViewTreeObserver()
				.addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							public boolean onPreDraw() {
								PopMessageActivity.this.adjustInputWidth();
								return true;
							}
						});
	}

	@Override
	public View getContentView() {
		return findViewById(R.id.action_bottom);
	}

	/**
	 * Gives the text field the bar width left after the send and attach buttons and the 40 dp
	 * voice button; a 1080 px bar with two 120 px buttons at density 3 (40 dp = 120 px) leaves 720
	 * px.
	 */
	final void adjustInputWidth() {
		if (this.needsWidthAdjust) {
			int recordWidth = this.inputBar.getWidth()
					- this.sendButton.getWidth() - this.attachButton.getWidth()
					- ScreenUtils.dpToPx(activity, 40);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.inputEditText
					.getLayoutParams();
			layoutParams.width = recordWidth;
			this.inputEditText.setLayoutParams(layoutParams);
			this.needsWidthAdjust = false;
		}
	}

	/**
	 * A false Boolean result shows the extra's error text, or a default toast when it is absent. A
	 * non-empty List is dispatched on the list_action string in userInfo; empty lists and unknown
	 * actions are ignored.
	 */
	@Override
	protected void bindDataCallback() {

		this.messageManager
				.setListener(new DatabaseChangedListener() {
					@SuppressWarnings("unchecked")
					public void dataChanged(Object result,
							Map<String, Object> extra) {
						if (result instanceof Boolean) {
							Boolean res = (Boolean) result;
							if (res == false) {
								String error = (String) extra.get("error");
								error = error == null ? "数据操作失败!" : error;
								activity.showToast(false, error);
							}
						} else if ((result instanceof List)) {

							List<MG_UserMsgM> messageBackList = (List<MG_UserMsgM>) result;
							if (messageBackList.size() != 0) {

								Map<String, Object> userInfo = (Map<String, Object>) extra
										.get("userInfo");
								String list_action = (String) userInfo
										.get("list_action");

								// moreNewMessages appends the returned rows below the shown ones
								// and scrolls to the old item count.
								if ("moreNewMessages".equals(list_action)) {

									int lastVector = messageAdapter.getCount();
									List<MG_UserMsgM> preList = messageAdapter
											.getData();
									List<MG_UserMsgM> currentList = null;
									if (preList != null && preList.size() > 0) {
										currentList = preList;
										currentList.addAll(messageBackList);

									} else {
										currentList = messageBackList;
									}

									if (messageAdapter.getCount() > 0) {
										// the boundary message, the last shown before the append
										preList.remove(lastVector - 1);
										// Only the first returned row is examined: if it is older
										// than the top shown message the loop breaks and the
										// merged list is shown, otherwise the pending flag is set
										// and the method returns without calling setData.
										for (MG_UserMsgM chatMessage : messageBackList) {
											if (chatMessage
													.getCreateTime()
													.before(messageAdapter
															.getData().get(0)
															.getCreateTime())) {
												break;
											}
											hasPendingRealtime = true;
											return;
										}
							
									}
							
									if(messageBackList.size() >0){
										PopMessageActivity.this.messageAdapter
										.setData(currentList);
										messageAdapter
												.notifyDataSetChanged();
										markAsRead(currentList);
									}

									refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
									if (messageBackList != null) {
										PopMessageActivity.this.messageListView
												.setSelectionFromTop(
														lastVector, 0);
									}
									return;
								}

								// moreMessages prepends older rows. The scroll index is the shown
								// count minus 2, floored at 0 and taken before the merge, so 40
								// shown rows give position 38.
								if ("moreMessages".equals(list_action)) {

									int index = 0;
									List<MG_UserMsgM> preList = messageAdapter
											.getData();
									List<MG_UserMsgM> currentList = null;
									if (messageAdapter.getCount() > 0) {
										index = messageAdapter.getData()
												.size() - 2 < 0 ? 0
												: messageAdapter.getData().size() - 2;
									}
									if (preList != null && preList.size() > 0) {
										currentList = messageBackList;
										// the returned rows end with the top shown message
										currentList
												.remove(currentList
														.size() - 1);
										currentList.addAll(preList);
									} else {
										currentList = messageBackList;
									}

									PopMessageActivity.this.messageAdapter
											.setData(currentList);
									hasPendingRealtime = true;
									messageAdapter.notifyDataSetChanged();
									markAsRead(currentList);

									refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

									if (messageBackList != null) {
										PopMessageActivity.this.messageListView
												.setSelectionFromTop(index, 0);
									}
									return;
								}

								if (!"queryMessages".equals(list_action)) {
									return;
								}

								Date laterDate = null;
								// A non-empty adapter means this is a reload, and the label then
								// offers older messages. messageList is replaced either way.
								if (messageAdapter.getCount() > 0) {
									laterDate = messageAdapter
											.getData().get(0)
											.getCreateTime();
								}

								hasPendingRealtime = true;
								if (laterDate != null) {
									PopMessageActivity.this.messageList = messageBackList;
									loadMoreView.setText("点击查看更多旧消息");
								}
								else {
									PopMessageActivity.this.messageList = messageBackList;
									needScrollToBottom = true;
								}

								// A fresh adapter is built over the new list rather than
								// refreshing the old one, with bottom stacking set again so the
								// newest row shows.
								messageAdapter = new PopMessageAdapter(
										PopMessageActivity.this, activity,
										PopMessageActivity.this.messageList);
								messageListView.setStackFromBottom(true);
								messageListView
										.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
								messageListView.setAdapter(messageAdapter);
								markAsRead(messageBackList);

							}
						}
					}
				});
	}

	/**
	 * Reads rows between the first two arguments in either direction for the given userId,
	 * filtered by type plus extraCondition. Integer 3 keeps every type except -1, -2, 1, 2, 9 and
	 * 10; another Integer keeps that type only, and type 2 also excludes the voice-tag Desc. A
	 * String must equal Desc, quoted by StringUtil.quote.
	 */
	private List<MG_UserMsgM> queryMessages(String userAccount,
			String deviceAccount, Object currentMsgType, String userId,
			String extraCondition, int start, int size) {
		DBManager dbManager = new DBManager(PopMessageActivity.this,
				DataBaseHelper.DB_NAME, null, DataBaseHelper.DB_VERSION, 1);
		final StringBuilder currentMsgTypeQueryCondition = new StringBuilder();
		if ((Integer.class.isInstance(currentMsgType))) {
			if (!currentMsgType.equals(3)) {
				currentMsgTypeQueryCondition.append("XSK_").append(
						"MsgType = " + currentMsgType);

				if (currentMsgType.equals(2)) {
					currentMsgTypeQueryCondition
							.append(" and ")
							.append("XSK_")
							.append("Desc <> '[SHX520_434B_Voice]'");
				}
			} else {
				currentMsgTypeQueryCondition.append("XSK_").append(
						"MsgType not in (-1,-2,1,2,9,10)");
			}
		} else if ((String.class.isInstance(currentMsgType))) {
			String type = (String) currentMsgType;

			currentMsgTypeQueryCondition.append("XSK_").append(
					"Desc = " + StringUtil.quote(type));

		}

		String condition = null;
		if (extraCondition != null) {
			condition = currentMsgTypeQueryCondition.toString() + " and " + extraCondition;
		} else {
			condition = currentMsgTypeQueryCondition.toString();
		}

		// %curMsgType% appears twice, so the same type filter applies to both directions of the
		// conversation. Rows come newest first, then LIMIT and OFFSET apply: start 0 and size 40
		// give the 40 newest rows. While loadingNewer they come oldest first, so the rows right
		// after the date are the ones kept.
		List<MG_UserMsgM> res = dbManager
				.rawQuery(MG_UserMsgM.class,
						"select * from MG_UserMsgM where (XSK_From= ? and XSK_To= ? and XSK_UserId= ? and %curMsgType%) or (XSK_From= ? and XSK_To= ?  and XSK_UserId= ? and %curMsgType%) order by XSK_CreateTime %order% limit ? offset ?"
								.replace("%curMsgType%", condition).replace("%order%", loadingNewer ? "asc" : "desc"), new String[] {
								deviceAccount,
								userAccount,
								userId,
								
								userAccount,
								deviceAccount,								
								userId,
								
								String.valueOf(size),
								String.valueOf((start))});
		// Reversing turns the default newest-first page into oldest-first, top to bottom.
		List<MG_UserMsgM> data = new ArrayList<MG_UserMsgM>();
		for (int i = res.size() - 1; i >= 0; i--) {
			MG_UserMsgM message = res.get(i);
			data.add(message);
		}

		return data;

	}

	/**
	 * Reads one direction only: rows sent by deviceAccount to userAccount with one msgType and
	 * userId. Whether Desc must equal or differ from the voice tag follows the messageType field,
	 * not a parameter, and the last bound value is always that tag. The limit text start,size is
	 * SQLite's offset,count form, so 0 and 40 give the 40 newest rows.
	 */
	private List<MG_UserMsgM> queryVoiceMessages(String userAccount,
			String deviceAccount, int userId,int msgType, int start, int size) {
		DBManager dbManager = new DBManager(PopMessageActivity.this,
				DataBaseHelper.DB_NAME, null, DataBaseHelper.DB_VERSION, 1);
		List<MG_UserMsgM> res = dbManager.query(
				MG_UserMsgM.class, true,null,

						"XSK_From=? and XSK_To=? and XSK_MsgType=? and XSK_UserId=?"+(messageType.equals("[SHX520_434B_Voice]") ? " and XSK_Desc =?"
								: " and XSK_Desc <>?"),
						new String[] { deviceAccount, userAccount, String.valueOf(msgType),String.valueOf(userId), "[SHX520_434B_Voice]" }, null, null,
						"XSK_CreateTime desc",String.valueOf(start)+","+size);
		List<MG_UserMsgM> data = new ArrayList<MG_UserMsgM>();
		for (int i = res.size() - 1; i >= 0; i--) {
			MG_UserMsgM message = res.get(i);
			data.add(message);
		}

		return data;
	}

	/**
	 * Checks intent extras in a fixed order: localMessage, then userPopMessage, noticePopMessage,
	 * devicePopMessage and finally realTimePopMessages. Each branch sets the title, peer and
	 * messageType and loads up to 40 rows. The three pop-message branches first finish the
	 * activity when the message's To differs from the user's serial number.
	 */
	@SuppressWarnings("unchecked")
	private void prepareData() {

		// 看看是从哪儿来显示的对话?
		// 信息提示栏，设备
		needScrollToBottom = false;
		hasPendingRealtime = false;
		logger.info("prepareData()", "prepareData() 进来了!!!");

		// The branches below write to the title and input bar, so the views are built first if
		// they do not exist yet.
		if (this.titleView == null) {
			initViews();
		}

		this.currentUser = (R_Users) getValue("user");
		// userAccount below follows the same role rule but stays null for any other role.
		currentSerialNumber = VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER ? currentUser.getLoginName() : currentUser.getSerialnumber();
		String userAccount = null;

		if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_PARENTS) {
			userAccount = currentUser.getSerialnumber();
		} else if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER) {
			userAccount = currentUser.getLoginName();
		}

		String userId = String.valueOf(currentUser.getId());

		Intent intent = getIntent();

		String fromName = intent.getStringExtra("fromName");

		boolean localMsgNoticePop = intent.getBooleanExtra("localMessage",
				false);
		// Local notification: the type picks a fixed title and hides the input bar, except type 3,
		// which shows it. The adapter is not touched here; onCreate builds it from messageList
		// afterwards.
		if (localMsgNoticePop) {
			// 本地消息通知栏
			messageType = intent.getSerializableExtra("type");
			if ("[SHX002_Teacher_Message]".equals(messageType)) {
				fromName = "班级通知";
				this.inputBar.setVisibility(View.GONE);
			}
			if ("[SHX002_School_Message]".equals(messageType)) {
				fromName = "全校通知";
				this.inputBar.setVisibility(View.GONE);
			}

			if ("[SHX002_Leave_Message]".equals(messageType)) {
				fromName = "请假通知";
				this.inputBar.setVisibility(View.GONE);
			}

			if ("[SHX002_HomeWork_Message]".equals(messageType)) {
				fromName = "作业通知";
				this.inputBar.setVisibility(View.GONE);
			}

			if ("[SHX520_0084_Cow]".equals(messageType)) {
				fromName = "考勤通知";
				this.inputBar.setVisibility(View.GONE);
			}
			if ("[SHX520_434B_Voice]".equals(messageType)) {
				fromName = "设备录音消息";
				this.inputBar.setVisibility(View.GONE);
			}

			// toString lets an Integer 1 or a String 1 match alike.
			if ("1".equals(messageType.toString())) {
				fromName = "设备报警消息";
				this.inputBar.setVisibility(View.GONE);
			}

			if ("2".equals(messageType.toString())) {
				fromName = "设备回复消息";
				this.inputBar.setVisibility(View.GONE);
			}

			if ("3".equals(messageType.toString())) {
				this.inputBar.setVisibility(View.VISIBLE);
			}

			this.titleView.setText(fromName);
			this.iconUrl = intent.getStringExtra("iconUrl");
			this.fromId = intent.getStringExtra("fromId");
			this.fromSerialNumber = intent.getStringExtra("fromSerialnumber");
			this.messageList = queryMessages(fromSerialNumber, userAccount,
					messageType, userId, null, 0, 40);
			markAsRead(messageList);
			voicePlayers.clear();
			logger.info("prepareData()", "prepareData() 调用完毕!!!");
			return;
		}

		// Chat opened from a notification: the peer is the message's sender, the avatar URL is
		// built from the sender's image, and input stays visible. An existing adapter is refreshed
		// in place, otherwise one is created.
		MG_UserMsgM popMessage = (MG_UserMsgM) intent.getSerializableExtra("userPopMessage");
		if (popMessage != null) {
			if (!currentUser.getSerialnumber().equals(popMessage.getTo())) {
				this.showToast(false,
						"对不起，当前用户不是这个消息的接受者!");

				finish();
				return;
			}

			// 取到数据!
			messageType = intent.getSerializableExtra("type");
			this.inputBar.setVisibility(View.VISIBLE);

			this.iconUrl = (VellezaConfig.U_Image_Url_Before + "=" + popMessage
					.getFrom_U_Image());
			this.titleView.setText(fromName);

			logger.log("通知栏点击:" + popMessage);
			this.fromId = intent.getStringExtra("fromId");
			this.fromSerialNumber = popMessage.getFrom();

			this.messageList = queryMessages(fromSerialNumber, userAccount,
					messageType, userId, null, 0, 40);
			voicePlayers.clear();

			messageListView.setStackFromBottom(true);
			messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

			if (messageAdapter == null) {
				messageAdapter = new PopMessageAdapter(this,
						this, this.messageList);
				messageListView.setAdapter(messageAdapter);
			} else {
				messageAdapter.setData(messageList);
				messageAdapter.notifyDataSetChanged();
			}

			markAsRead(messageList);
		} else {
			// Same flow as a chat notification but read-only: the input bar is hidden and the
			// title comes from the type tag when one matches, else from the fromName extra.
			popMessage = (MG_UserMsgM) intent.getSerializableExtra("noticePopMessage");
			if (popMessage != null) {
				if (!currentUser.getSerialnumber().equals(popMessage.getTo())) {
					this.showToast(false,
							"对不起，当前用户不是这个消息的接受者!");

					finish();
					return;
				}

				// 取到数据!
				messageType = intent.getSerializableExtra("type");
				this.inputBar.setVisibility(View.GONE);

				String titleName = fromName;

				if ("[SHX002_Teacher_Message]".equals(messageType)) {
					titleName = "班级通知";
				}
				if ("[SHX002_School_Message]".equals(messageType)) {
					titleName = "全校通知";
				}
				if ("[SHX002_Leave_Message]".equals(messageType)) {
					titleName = "请假通知";
				}
				if ("[SHX002_HomeWork_Message]".equals(messageType)) {
					titleName = "作业通知";
				}
				if ("[SHX520_0084_Cow]".equals(messageType)) {
					titleName = "考勤通知";
				}
				this.inputBar.setVisibility(View.GONE);

				this.iconUrl = (VellezaConfig.U_Image_Url_Before + "=" + popMessage
						.getFrom_U_Image());
				this.titleView.setText(titleName);

				logger.log("通知栏点击:" + popMessage);
				this.fromId = intent.getStringExtra("fromId");
				this.fromSerialNumber = popMessage.getFrom();

				this.messageList = queryMessages(fromSerialNumber, userAccount,
						messageType, userId, null, 0, 40);
				voicePlayers.clear();

				messageListView.setStackFromBottom(true);
				messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

				if (messageAdapter == null) {
					messageAdapter = new PopMessageAdapter(this,
							this, this.messageList);
					messageListView.setAdapter(messageAdapter);
				} else {
					messageAdapter.setData(messageList);
					messageAdapter.notifyDataSetChanged();
				}

				markAsRead(messageList);
			}

			else {
				// Titles follow the message's own type: 1 and 2 get fixed titles. A type-2 message
				// whose Desc is the voice tag keeps the current title and switches messageType to
				// that tag, so queryVoiceMessages matches Desc equal to it. fromId is left as it
				// was.
				popMessage = (MG_UserMsgM) intent.getSerializableExtra("devicePopMessage");
				if (popMessage != null) {
					if (!currentUser.getSerialnumber().equals(popMessage.getTo())) {
						this.showToast(false,
								"对不起，当前用户不是这个消息的接受者!");

						finish();
						return;
					}

					// 取到数据!
					messageType = intent.getSerializableExtra("type");
					String titleName = null;
					int cmd=popMessage.getMsgType();
					
					if(cmd==1){
						titleName = "设备报警消息";
					}
					else if(cmd==2){
						if ("[SHX520_434B_Voice]".equals(popMessage.getDesc())) {
							titleName = null;
							messageType="[SHX520_434B_Voice]";
						}
						else{
							titleName = "设备回复消息";
						}						
					}
					else{
						titleName = null;
					}
					
					this.inputBar.setVisibility(View.GONE);

					if(titleName != null)
						this.titleView.setText(titleName);
					

					logger.log("通知栏点击:" + popMessage);
					this.fromSerialNumber = popMessage.getFrom();

					// Passing the message's To and its sender puts the sender in From and the user
					// in To inside queryVoiceMessages.
					this.messageList = queryVoiceMessages(popMessage.getTo(), fromSerialNumber, currentUser.getId(),cmd,0,40);
					voicePlayers.clear();

					messageListView.setStackFromBottom(true);
					messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

					if (messageAdapter == null) {
						messageAdapter = new PopMessageAdapter(this,
								this, this.messageList);
						messageListView.setAdapter(messageAdapter);
					} else {
						messageAdapter.setData(messageList);
						messageAdapter.notifyDataSetChanged();
					}

					markAsRead(messageList);
				} else {
					// Messages that arrived while the chat is open. One counts only when it comes
					// from the current peer, is addressed to currentSerialNumber and maps through
					// getMessageType to the shown messageType. At the bottom of the list newer
					// rows load at once; otherwise the loop stops and the label shows with the
					// batch size as its tag.
					List<MG_UserMsgM> chatMessages = (List<MG_UserMsgM>) intent.getSerializableExtra("realTimePopMessages");
					if (messageAdapter != null && chatMessages != null) {
						boolean noticeTheNewOne = false;
						for (MG_UserMsgM message : chatMessages) {
							if (!this.fromSerialNumber.equals(message.getFrom())) {

								continue;
							}
							if (!(currentSerialNumber.equals(message.getTo()))) {
								continue;
							}
							if (!getMessageType(message).equals(messageType)) {
								continue;
							}
							hasPendingRealtime = true;
							this.iconUrl = (VellezaConfig.U_Image_Url_Before + "=" + message
									.getFrom_U_Image());
							if (skipRealtimeUpdate) {
								continue;
							}

							needScrollToBottom = true;
							if (messageAdapter == null) {
								this.messageList = queryMessages(
										message.getFrom(), message.getTo(),
										messageType, userId, null, 0, 40);

								voicePlayers.clear();

								messageAdapter = new PopMessageAdapter(
										this, this, this.messageList);
								messageListView.setStackFromBottom(true);
								messageListView
										.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
								messageListView.setAdapter(messageAdapter);
								noticeTheNewOne = true;
							} else {
								if (!messageAdapter.isAtBottom()) {
									break;
								}

								hasPendingRealtime = false;
								voicePlayers.clear();

								// Top stacking and normal transcript mode stop the list from
								// jumping while loadNewerMessages positions it.
								messageListView.setStackFromBottom(false);
								messageListView
										.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
								loadNewerMessages(40);
							}
						}

						if (noticeTheNewOne) {
							markAsRead(messageList);
						}

						if (hasPendingRealtime) {
							loadMoreView.setVisibility(View.VISIBLE);
							loadMoreView.setTag(chatMessages.size());
						} else {
							loadMoreView.setVisibility(View.GONE);
							loadMoreView.setTag(0);
						}

					}
										
					logger.info("prepareData()", "prepareData() 调用完毕!!!");
				}
			}
		}

	}

	/**
	 * Maps a message to the kind of key kept in messageType. Types 1 and 2 give those Integers, 3
	 * to 8 give Integer 3, and -1, -2, 9 and 10 give a tag string; any other type gives null. A
	 * Desc equal to either checked tag overrides all of these, so a type-2 message with the voice
	 * Desc gives the voice tag.
	 */
	public static Object getMessageType(MG_UserMsgM message) {
		Object res = null;

		switch (message.getMsgType()) {
		case 1: {
			res = 1;
			break;
		}
		case 2: {
			res = 2;
			break;
		}
		case -1: {
			res = "[SHX002_Teacher_Message]";
			break;
		}
		case -2: {
			res = "[SHX002_School_Message]";
			break;
		}
		case 9: {
			res = "[SHX002_Leave_Message]";
			break;
		}
		case 10: {
			res = "[SHX002_HomeWork_Message]";
			break;
		}
		}

		if (message.getMsgType() >= 3
				&& message.getMsgType() <= 8) {
			res = 3;
		}

		if ("[SHX520_0084_Cow]".equals(message.getDesc())) {
			res = message.getDesc();
		}

		if ("[SHX520_434B_Voice]".equals(message.getDesc())) {
			res = message.getDesc();
		}

		return res;
	}

	/**
	 * Only picture picks with request code 2801 are handled; a result other than RESULT_OK is
	 * logged and dropped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode != RESULT_OK) {
			logger.error("onActivityResult()", "ActivityResult resultCode error");
			return;
		}

		getContentResolver();
		if (requestCode == 2801) {
			Uri picUri = data.getData();
			try {
				// The picked content URI is resolved to a file path through its _data column; any
				// failure, such as a missing column, is caught and the image is not sent.
				Cursor cursor = managedQuery(picUri,
						new String[] { "_data" }, null, null, null);
				int idx = cursor.getColumnIndexOrThrow("_data");
				cursor.moveToFirst();
				String path = cursor.getString(idx);

				pendingMessage.setUrl(path);
				sendMessage(pendingMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Clears the input and stamps sender, recipient, names, avatar and send state onto the message
	 * before adding it to the adapter. When fromId is null nothing is added and a toast is shown
	 * instead.
	 */
	private void sendMessage(MG_UserMsgM message) {

		this.inputEditText.setText("");

		message.setFrom(this.currentSerialNumber);
		message.setTo(this.fromSerialNumber);
		message.setFrom_Id(this.currentUser.getId());
		message.setFromName(currentUser.getUserName());
		message.setFrom_U_Image(currentUser.getU_Image());
		message.setUserId(String.valueOf(currentUser.getId()));
		message.setSendState(1);
		message.setIIsSender(true);
		message.setTo_U_Icon_Url(this.iconUrl);
		message.setToName(this.titleView.getText().toString());

		if (this.fromId == null) {
			this.activity.showToast(
					false, "数据发送失败!");
			logger.debug("sendMessage",
					"消息接收者不存在!");
		} else {

			// Example: a last shown row at 1,000,000 ms and a clock reading of 999,950 ms give a
			// creation time of 1,000,100 ms.
			long lastTimestamp = 0;
			long currentTimestamp = System.currentTimeMillis();

			if (messageAdapter.getCount() > 0) {
				lastTimestamp = ((MG_UserMsgM) messageAdapter
						.getItem(messageAdapter.getCount() - 1)).getCreateTime()
						.getTime();
			}

			// keep the new message after the last one shown
			if (currentTimestamp < lastTimestamp) {
				currentTimestamp = lastTimestamp + 100L;
			}

			message.setCreateTime(new Date(currentTimestamp));
			// The id comes from the object's hash code.
			message.set_id(String.valueOf(message.hashCode()));

			Map<String, Object> messageWrapper = new HashMap<String, Object>();
			messageWrapper.put("Msg", message);
			messageWrapper.put("fileName", "");

			MessageManager.isSending = true;
			// Resetting the tag lets the 200-character warning show again.
			inputEditText.setTag(false);
			message.setIsRead(0);

			messageAdapter.addMessage(message, 0);
		}
	}

	/**
	 * Must run after initViews: it reads the text field's index and layout params, which already
	 * reflect the inserted voice button.
	 */
	protected void bindListeners() {

		this.inputBarIndex = this.inputBar.indexOfChild(this.inputEditText);
		this.inputLayoutParams = ((LinearLayout.LayoutParams) this.inputEditText
				.getLayoutParams());

        
		// Focus on the send button schedules the delayed width fix.
		this.sendButton
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View arg0, boolean hasFocus) {
						if (hasFocus) {
							PopMessageActivity.this.adjustInputWidthOnFocus();
						}
					}
				});
		this.sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg1) {
				String str = inputEditText.getText().toString()
						.trim();
				if (StringUtil.isEmpty(str)) {
					activity.showToast(
							false, "消息不能为空!");
					return;
				}

				// Trimmed text of 200 characters or more is refused, so 199 is the longest text
				// sent.
				if (str.length() >= 200) {
					activity.showToast(
							false, "消息不能超过200个字符!");
					return;
				}
				MG_UserMsgM message = new MG_UserMsgM();

				message.setMsgType(MG_UserMsgM.MESSAGE_TYPE_MESSAGE);
				message.setContent(str);
				sendMessage(message);
			}
		});

		// A long press sets the permission flag and starts recording through the handler; a
		// recorder failure clears the flag again.
		this.voiceButton
				.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						PopMessageActivity.this.hasRecordPermission = true;
						PopMessageActivity.this.handler.sendEmptyMessage(5);

						return true;
					}
				});
		// Any event other than release or cancel arms startRecord, and a later release or cancel
		// sends message 6. A short tap also sends it, but then no recorder exists and nothing is
		// sent. Returning false keeps the button's own long-click detection working.
		this.voiceButton.setOnTouchListener(new View.OnTouchListener() {
			boolean startRecord = false;

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (this.startRecord) {
						PopMessageActivity.this.handler.sendEmptyMessage(6);
						this.startRecord = false;
						return false;
					}

					this.startRecord = false;
					return false;
				}

				this.startRecord = true;
				return false;
			}
		});

		// The tag records whether the 200-character toast was already shown, so typing past the
		// limit warns once until sendMessage clears it.
		this.inputEditText.setTag(Boolean.valueOf(false));
		this.inputEditText
				.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						if ((PopMessageActivity.this.inputEditText
								.getText().length() >= 200)
								&& (((Boolean) PopMessageActivity.this.inputEditText
										.getTag()).booleanValue() == false)) {
							PopMessageActivity.this.inputEditText
									.setTag(Boolean.valueOf(true));
							PopMessageActivity.this.showToast(
									false, "消息不能超过200个字符!");
						}
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
				});
		this.attachButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MG_UserMsgM message = new MG_UserMsgM();
				// Kept in a field so onActivityResult can finish this message after the picker
				// returns.
				PopMessageActivity.this.pendingMessage = message;
				message.setMsgType(MG_UserMsgM.MESSAGE_TYPE_IMAGE);

				Intent pickIntent = new Intent();
				pickIntent.setType(PopMessageActivity.this.imageMimeType);
				pickIntent.setAction("android.intent.action.GET_CONTENT");
				PopMessageActivity.this.startActivityForResult(Intent
						.createChooser(pickIntent,
								PopMessageActivity.this
										.getString(R.string.send_picture_tip)),
						2801);
			}
		});

		// Forwards the to and toID extras, as empty strings when absent, plus peerUser.
		this.avatarView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PopMessageActivity.this.activity, PersonalCenterActivity.class);
				Intent sourceIntent = PopMessageActivity.this.getIntent();
				if (sourceIntent.getStringExtra("to") == null) {
					intent.putExtra("to", "");
				} else {
					intent.putExtra("to", sourceIntent
							.getStringExtra("to"));
				}
				if (sourceIntent.getStringExtra("toID") == null) {
					intent.putExtra("toID", "");
				} else {
					intent.putExtra("toID", sourceIntent
							.getStringExtra("toID"));
				}

				intent.putExtra("UserInfo", PopMessageActivity.this.peerUser);
				PopMessageActivity.this.startActivity(intent);
			}
		});

		this.callButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent callIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:"
								+ PopMessageActivity.this.peerUser.getTelephone()));
				activity.startActivity(callIntent);
			}
		});

		// Pulling down loads 30 older rows, pulling up loads 30 newer ones.
		this.refreshLayout
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						PopMessageActivity.this.loadOlderMessages(30);
					}

					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						PopMessageActivity.this.loadNewerMessages(30);
					}
				});

		// A tag of 0 means no realtime messages are waiting, so the tap loads 30 older rows
		// through the handler; otherwise it only hides the label. Either way later realtime
		// messages stop reloading the list.
		this.loadMoreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int pendingCount = ((Integer) PopMessageActivity.this.loadMoreView
						.getTag()).intValue();
				if (pendingCount == 0) {
					PopMessageActivity.this.handler.sendEmptyMessage(9);
				}
				PopMessageActivity.this.hasPendingRealtime = false;
				PopMessageActivity.this.skipRealtimeUpdate = true;
				PopMessageActivity.this.loadMoreView.setVisibility(View.GONE);
				PopMessageActivity.this.loadMoreView.setTag(Integer.valueOf(0));
			}
		});
	}

	/**
	 * Fetches limit+1 rows at or before the top shown message's time and prepends them to the old
	 * list minus its top row. With limit 30 and 31 rows back, index is 29, the row just above the
	 * old top, and the list scrolls there. An empty adapter only ends the refresh animation.
	 */
	private void loadOlderMessages(int limit) {
		int index = 0;

		List<MG_UserMsgM> pendingNewTopList = null;
		if (messageAdapter.getCount() > 0) {
			MG_UserMsgM message = messageAdapter.getData().get(0);
			pendingNewTopList = queryMessagesByDate(message.getCreateTime(),
					limit + 1);

			needScrollToBottom = true;
			List<MG_UserMsgM> retainedBottomList = messageAdapter.getData();
			if (pendingNewTopList.size() >= 2) {
				index = pendingNewTopList.size() - 2;
			}
			// the first shown message is part of the query result
			retainedBottomList.remove(0);
			pendingNewTopList.addAll(retainedBottomList);

			messageAdapter.setData(pendingNewTopList);
			messageAdapter.notifyDataSetChanged();
			markAsRead(pendingNewTopList);
		}

		refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
		this.messageListView.setSelectionFromTop(index, 0);

	}

	/**
	 * Fetches limit+1 rows at or after the bottom shown message's time, drops that bottom row and
	 * appends the fetched rows, so the boundary row appears once. The scroll index is the count
	 * before the drop: 40 when 40 rows are shown.
	 */
	private void loadNewerMessages(int limit) {
		// This flag makes queryMessagesByDate match rows at or after the date instead of at or
		// before it, for this one query.
		loadingNewer = true;

		int index = 0;

		int count = this.messageAdapter.getCount();
		Date retainDate = count <= 0 ? null : this.messageAdapter.getData()
				.get(this.messageAdapter.getCount() - 1).getCreateTime();

		List<MG_UserMsgM> retainedTopList = queryMessagesByDate(retainDate,
				limit + 1);
		loadingNewer = false;

		List<MG_UserMsgM> pendingOldBottomList = this.messageAdapter.getData();
		if (pendingOldBottomList != null && pendingOldBottomList.size() > 0) {
			index = pendingOldBottomList.size();
		}
		// the last shown message is part of the query result
		if (this.messageAdapter.getCount() > 0) {
			this.messageAdapter.getData().remove(
					messageAdapter.getData().size() - 1);
		}

		List<MG_UserMsgM> pendingNewBottomList = null;
		if (pendingOldBottomList == null) {
			pendingNewBottomList = retainedTopList;
		} else {
			pendingOldBottomList.addAll(retainedTopList);
			pendingNewBottomList = pendingOldBottomList;
		}

		// The merged list is pushed to the adapter only when the query returned rows.
		if (!retainedTopList.isEmpty()) {

			needScrollToBottom = true;
			this.messageAdapter.setData(pendingNewBottomList);
			this.messageAdapter.notifyDataSetChanged();
			this.markAsRead(pendingNewBottomList);
		}

		refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		this.messageListView.setSelectionFromTop(index, 0);
	}

	/**
	 * One second later, scans the input bar from the text field onward for the focused child. The
	 * field's width becomes the bar width minus the attach and send buttons, 18 dp, the next
	 * child's width plus 18 dp when one exists, and 42 dp; a result of zero or less leaves it
	 * unchanged. If no scanned child has focus the field reverts to WRAP_CONTENT.
	 */
	final void adjustInputWidthOnFocus() {
		this.sendButton.postDelayed(new Runnable() {
			public void run() {
				float density = PopMessageActivity.this.getResources()
						.getDisplayMetrics().density;
				int j = PopMessageActivity.this.inputBarIndex;

				for (int i = PopMessageActivity.this.inputBar.getChildCount(); j < i; j++) {
					View inputView = PopMessageActivity.this.inputBar
							.getChildAt(j);
					if (inputView != null && inputView.hasFocus()) {
						int width = PopMessageActivity.this.inputBar.getWidth();
						int buttonWidth = PopMessageActivity.this.sendButton
								.getWidth();
						int attachmentWidth = PopMessageActivity.this.attachButton
								.getWidth();
						int occupiedWidth = attachmentWidth + buttonWidth
								+ (int) (18.0F * density);
						// attachmentWidth is reused here as the index of the child after the
						// focused one.
						attachmentWidth = j + 1;

						if (attachmentWidth < i) {
							occupiedWidth += PopMessageActivity.this.inputBar
									.getChildAt(attachmentWidth).getWidth()
									+ (int) (18.0F * density);
						}

						if (width - occupiedWidth - (int) (42.0F * density) <= 0) {
							return;
						}
						PopMessageActivity.this.inputLayoutParams.width = (width
								- occupiedWidth - (int) (42.0F * density));
						PopMessageActivity.this.inputEditText
								.setLayoutParams(PopMessageActivity.this.inputLayoutParams);
						return;
					}
				}

				PopMessageActivity.this.inputLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				PopMessageActivity.this.inputEditText
						.setLayoutParams(PopMessageActivity.this.inputLayoutParams);
			}
		}, 1000L);
	}

	/**
	 * Formats the date to whole seconds and inserts it into a datetime comparison that includes
	 * equal times, so the boundary message itself comes back. The account follows the same role
	 * rule as prepareData, with the current peer and messageType.
	 */
	private List<MG_UserMsgM> queryMessagesByDate(Date date, int limit) {
		final String condition = loadingNewer ? "datetime(XSK_CreateTime) >= datetime('?')"
				: "datetime(XSK_CreateTime) <= datetime('?')";

		String dateCondition = condition.replace("?",
				DateUtil.format("yyyy-MM-dd HH:mm:ss", date));
		String userAccount = null;

		if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_PARENTS) {
			userAccount = this.currentUser.getSerialnumber();
		} else if (VellezaConfig.USER_ROLE == VellezaConfig.ROLE_TEACHER) {
			userAccount = this.currentUser.getLoginName();
		}

		String userId = String.valueOf(this.currentUser.getId());

		List<MG_UserMsgM> pagingMessageList = queryMessages(
				this.fromSerialNumber, userAccount, messageType, userId, dateCondition, 0,
				limit);
		// queryMessages turned the oldest-first rows of loadingNewer around; back to oldest first
		if (loadingNewer) {
			Collections.reverse(pagingMessageList);
		}
		return pagingMessageList;
	}

	/**
	 * Hands the whole list to MessageManager as request 38 under the markHasRead key.
	 */
	private void markAsRead(List<MG_UserMsgM> messages) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("markHasRead", messages);
		this.messageManager.request(38, params, false);
	}

	/**
	 * Recorder errors are only logged; recording is not stopped here.
	 */
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		logger.error("onError()", "what=" + what + ",extra=" + extra);
	}

	/**
	 * Info events from the recorder are ignored.
	 */
	@Override
	public void onInfo(MediaRecorder arg0, int arg1, int arg2) {
	}

}
