/*
 * Android service that keeps message polling running for the logged-in account. onCreate fetches
 * the shared MessageManager and the notification manager, and marks the instance as freshly
 * created. onStartCommand cleans up a poll thread left by a different account, then starts the
 * manager only on the first call after creation. onDestroy closes the database, terminates the
 * poll thread and stops the manager. A static map resolves activity class names to classes, and
 * helpers hand out one notification id and build notifications.
 */
package com.fenlatix.smartcampus.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.activity.ChildGuardianActivity;
import com.fenlatix.smartcampus.activity.MainActivity;
import com.fenlatix.smartcampus.activity.MessageCenterActivity;
import com.fenlatix.smartcampus.activity.PersonalCenterActivity;
import com.fenlatix.smartcampus.activity.PopMessageActivity;
import com.fenlatix.smartcampus.activity.SystemSetActivity;
import com.fenlatix.smartcampus.request.MessageManager;
import com.fenlatix.smartcampus.common.DBManager;
import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.common.StoppableThread;
import com.fenlatix.smartcampus.entity.R_Users;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建全局的消息管理服务
 */
public class PopMessageService extends Service {

    /**
     * Fixed id handed out by getNotificationId; nothing in this class changes it.
     */
    private int notificationId = 90736895;
    private Notification notification = null;
    private NotificationManager notificationManager = null;
    /**
     * Keyed by fully qualified class name and filled once in the static block. Only the six
     * activities registered there can be resolved.
     */
    private static final Map<String, Class<? extends Activity>> activityClasses = new HashMap<String, Class<? extends Activity>>();
    LogUtil.AndroidLogger logger = LogUtil.getLogger(this);

    private MessageManager messageManager;

    private StoppableThread pollThread;
    /**
     * True from onCreate until the first onStartCommand starts the manager. Repeated start
     * commands on the same instance therefore start it once.
     */
    private boolean started = false;
    Map<String, Object> params;

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; returning null means the service can only be started, not bound.
        return null;
    }

    static {
        activityClasses.put(PopMessageActivity.class.getName(),
                PopMessageActivity.class);
        activityClasses.put(MessageCenterActivity.class.getName(),
                MessageCenterActivity.class);
        activityClasses.put(SystemSetActivity.class.getName(),
                SystemSetActivity.class);
        activityClasses.put(MainActivity.class.getName(),
                MainActivity.class);
        activityClasses.put(ChildGuardianActivity.class.getName(),
                ChildGuardianActivity.class);
        activityClasses.put(PersonalCenterActivity.class.getName(),
                PersonalCenterActivity.class);
    }

    public static boolean isActivityClass(String className) {
        if (className == null)
            return false;

        return activityClasses.containsKey(className);
    }

    public Class<? extends Activity> getActivityClass(String className) {
        // Returns null for any name not registered in the static block.
        return activityClasses.get(className);
    }

    public void setPollThread(StoppableThread pollThread) {
        this.pollThread = pollThread;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        messageManager = MessageManager.getInstance(null);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        started = true;
        logger.debugTagged("PopMessageService", "服务开始创建...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.debugTagged("PopMessageService", "intent=" + intent);
        // 账户变更时清除pollThread
        if (pollThread != null) {
            // The poll thread's name carries the account it was started for, after the
            // "PopMessageService:" prefix.
            String name = pollThread.getName();
            if (name.startsWith("PopMessageService:")) {
                // The prefix is 18 characters long, so a thread named "PopMessageService:t001"
                // yields the account "t001".
                String prevAccount = name.substring(18, name.length());
                R_Users user = VellezaConfig.getFromConfig(this,
                        "user", R_Users.class);

                // Teachers are identified by login name and others by serial number. A mismatch
                // means the account changed, so the old poll thread is cleaned up.
                if (!prevAccount
                        .equals(user.getIsTeacher() ? user.getLoginName()
                                : user.getSerialnumber())) {
                    pollThread.cleanUp(false);
                }
            }
        }
        // Set on every start command, before the manager is started.
        MessageManager.running = true;
        if (started) {
            messageManager
                    .start(17, params, this, true);
            // Cleared so later start commands on this instance skip starting the manager again.
            started = false;
        }

        // START_REDELIVER_INTENT: after the process is killed the service is restarted with
        // the last intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        logger.errorTagged("PopMessageService", "PopMessageService被系统kill");
        // Shutdown order: the database is closed, then the poll thread is terminated, then the
        // message manager is stopped.
        DBManager.close(this);
        if (pollThread != null) {
            pollThread.terminate();
        }
        messageManager.stop();// 停止消息服务
        super.onDestroy();
    }

    // Returns the global notification id
    public int getNotificationId() {
        return notificationId;
    }

    // Create a new Notification
    public Notification createNotification() {
        // Each call builds a fresh Notification and overwrites the stored field. The notification
        // is ongoing but also auto-cancels when tapped, and it uses all default sound, vibration
        // and light settings.
        notification = new Notification(R.drawable.top_msg_notify, null,
                System.currentTimeMillis());
        notification.flags |= Notification.FLAG_ONGOING_EVENT; // ongoing notification
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_ALL;

        return notification;
    }

    // Return the global notification manager
    public NotificationManager getNotificationManager() {
        // Null until onCreate has run.
        return notificationManager;
    }

}
