/*
 * Copies this app's system log lines into a file named after the current date under files/log, and
 * uploads that file to the server as an exception record. onCreate sets up the directory, a
 * partial wake lock, a receiver for the collect and upload actions, and their alarms: collect runs
 * hourly and upload daily. onDestroy undoes all of these. The package-level methods are the steps
 * of one collection: read logcat, keep only lines from this app's process ids, append them, flush,
 * clear the buffer and switch files, and prune old files. These steps share writer and
 * currentLogName. saveLogs must run before flushLogs, and resetLogs closes the writer so the next
 * save opens the new day's file.
 */
package com.fenlatix.smartcampus.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import cc.velleza.core.entity.AndroidExceptionInfo;

import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.R_Users;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日志收集服务: 定时读取本应用的系统日志(logcat)保存到以日期命名的日志文件,并定时上传当天的日志
 */
public class LogService extends Service {

    /**
     * The action names start with the app package, and the receiver registered in onCreate listens
     * for both of them.
     */
    public static final String ACTION_COLLECT = VellezaConfig.APP_PACKAGE_NAME + ".service.LogService.COLLECT";

    public static final String ACTION_UPLOAD = VellezaConfig.APP_PACKAGE_NAME + ".service.LogService.UPLOAD";

    /** 当前日志文件之外保留的日志文件数 */
    private static final int MAX_LOG_FILES = 7;

    /** logcat -v time 的一行: "01-15 10:00:00.123 I/Tag( 1234): ..." 中的进程号 */
    private static final Pattern LOG_PID = Pattern.compile("\\(\\s*(\\d+)\\):");

    /** 日志文件名中的日期 */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Changes only in onCreate and resetLogs, so lines written after midnight go to the earlier
     * day's file until the next reset.
     */
    String currentLogName;

    /**
     * Not reference counted, so a single release frees it no matter how many times it was
     * acquired; recordError does that release.
     */
    PowerManager.WakeLock lock;

    private File logDir;

    /**
     * Opened lazily by saveLogs and set back to null by closeWriter.
     */
    private BufferedWriter writer;

    private LogBroadcastReceiver receiver;

    private PendingIntent collectIntent;

    private PendingIntent uploadIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logDir = new File(getFilesDir(), "log");
        logDir.mkdirs();
        currentLogName = dateFormat.format(new Date()) + ".log";
        lock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LogService");
        lock.setReferenceCounted(false);

        receiver = new LogBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter(ACTION_COLLECT);
        filter.addAction(ACTION_UPLOAD);
        registerReceiver(receiver, filter);

        // 每小时收集一次,每天上传一次
        collectIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_COLLECT).setPackage(getPackageName()), 0);
        // Both PendingIntents use request code 0, but their actions differ, so they stay separate.
        uploadIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_UPLOAD).setPackage(getPackageName()), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The first collect fires right away and then every hour; RTC_WAKEUP wakes the device for
        // it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, collectIntent);
        // The first upload comes one day after the service is created.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, uploadIntent);
    }

    @Override
    public void onDestroy() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(collectIntent);
        alarmManager.cancel(uploadIntent);
        unregisterReceiver(receiver);
        // Closing the writer also writes out any lines still held in its buffer.
        closeWriter();
        super.onDestroy();
    }

    /**
     * 当前日志文件之外只保留最近的MAX_LOG_FILES个
     */
    void clearOldLogs() {
        List<File> files = new ArrayList<File>(Arrays.asList(logDir.listFiles()));
        Collections.sort(files, new LogFileComparator(this));
        // 排序后当前日志文件在最前,其余从旧到新
        if (!files.isEmpty() && files.get(0).getName().equals(currentLogName)) {
            files.remove(0);
        }
        // This relies on the comparator putting the oldest files first. For example, ten files
        // including the current one leave nine after it is removed, and the two oldest are deleted
        // to keep seven.
        while (files.size() > MAX_LOG_FILES) {
            files.remove(0).delete();
        }
    }

    /**
     * 读取系统日志缓冲区中的全部日志
     */
    List<String> readLogs() throws IOException {
        // -d dumps the buffer and exits instead of following it; -v time gives the "(pid):" form
        // that LOG_PID matches.
        return runCommand("logcat", "-d", "-v", "time");
    }

    /**
     * 只留下本应用各进程(进程名为包名或"包名:子进程名")的日志
     */
    List<String> parseLogs(List<String> logs) throws IOException {
        Set<String> pids = new HashSet<String>();
        for (ProcessInfo info : getProcesses()) {
            // A name such as the package plus ":remote" counts, but a name that only starts with
            // the package text without the colon does not.
            if (info.processName.equals(getPackageName()) || info.processName.startsWith(getPackageName() + ":")) {
                pids.add(info.processId);
            }
        }
        List<String> result = new ArrayList<String>();
        for (String line : logs) {
            Matcher matcher = LOG_PID.matcher(line);
            // find() takes the first "(pid):" in the line; the digits are compared as text with
            // the PID column from ps.
            if (matcher.find() && pids.contains(matcher.group(1))) {
                result.add(line);
            }
        }
        return result;
    }

    /**
     * 追加到当前日志文件
     */
    void saveLogs(List<String> logs) throws IOException {
        if (writer == null) {
            // Append mode keeps earlier lines when the service is restarted on the same day.
            writer = new BufferedWriter(new FileWriter(new File(logDir, currentLogName), true));
        }
        for (String line : logs) {
            writer.write(line);
            writer.newLine();
        }
    }

    void flushLogs() throws IOException {
        // writer is only non-null after saveLogs, so flushLogs must come after it.
        writer.flush();
    }

    /**
     * 清空系统日志缓冲区(下次只收集新的日志),并按当天日期换用日志文件
     */
    void resetLogs() throws IOException {
        runCommand("logcat", "-c");
        // Closing here makes the next saveLogs open a file under the name set just below.
        closeWriter();
        currentLogName = dateFormat.format(new Date()) + ".log";
    }

    /**
     * 收集失败时记入错误日志,并释放唤醒锁
     */
    void recordError(String error) {
        LogUtil.getLogger(this).errorTagged("LogService", error);
        // release on a lock that is not held throws, so the state is checked first.
        if (lock.isHeld()) {
            lock.release();
        }
    }

    /**
     * 在后台线程把当前日志文件作为异常信息上传
     */
    void upload() {
        // The file name is fixed when upload is called; a later resetLogs does not change which
        // file this thread sends.
        final File file = new File(logDir, currentLogName);
        if (!file.exists()) {
            return;
        }
        new Thread("LogUploadThread") {
            @Override
            public void run() {
                try {
                    StringBuilder text = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            text.append(line).append('\n');
                        }
                    } finally {
                        reader.close();
                    }
                    AndroidExceptionInfo info = new AndroidExceptionInfo();
                    info.setId(UUID.randomUUID());
                    info.setText(text.toString());
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    info.setVersionCode(String.valueOf(packageInfo.versionCode));
                    info.setVersionName(packageInfo.versionName);
                    // Without a saved user, the record is sent with no user fields.
                    R_Users user = VellezaConfig.getFromConfig(LogService.this, "user", R_Users.class);
                    if (user != null) {
                        info.setUserName(user.getLoginName());
                        info.setPassword(user.getPassWord());
                    }
                    // The reply text is not used; only an exception counts as a failure.
                    NetHelper.getInstance().postWrappedObject("SaveAndroidExceptionInfo", "entity", info, String.class,
                            LogService.this);
                } catch (Exception e) {
                    // Any failure in reading, building or sending is logged through recordError,
                    // which also releases the wake lock.
                    recordError(Log.getStackTraceString(e));
                }
            }
        }.start();
    }

    /**
     * 日志文件名(如"2015-03-02.log")中的日期部分
     */
    String extractDate(String fileName) {
        // Returns the text before the first dot, so name.log gives name; a name with no dot is
        // returned whole.
        int dot = fileName.indexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /**
     * 由ps的输出得到各进程: USER PID PPID ... NAME
     */
    private List<ProcessInfo> getProcesses() throws IOException {
        List<String> lines = runCommand("ps");
        List<ProcessInfo> processes = new ArrayList<ProcessInfo>();
        // 第一行是表头
        for (int i = 1; i < lines.size(); i++) {
            // Rows with fewer than four columns are skipped. The PID is taken from the second
            // column and the name from the last.
            String[] columns = lines.get(i).trim().split("\\s+");
            if (columns.length >= 4) {
                ProcessInfo info = new ProcessInfo(this);
                info.userName = columns[0];
                info.processId = columns[1];
                info.parentProcessId = columns[2];
                info.processName = columns[columns.length - 1];
                processes.add(info);
            }
        }
        return processes;
    }

    private List<String> runCommand(String... command) throws IOException {
        // The arguments are passed straight to the program, with no shell, so no quoting or pipes
        // apply.
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        List<String> lines = new ArrayList<String>();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
            // The process is destroyed only after all of its output has been read, or after a read
            // error.
            process.destroy();
        }
        return lines;
    }

    private void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                LogUtil.getLogger(this).errorTagged("LogService", e);
            }
            // Resetting to null lets closeWriter run twice safely and makes the next saveLogs open
            // a fresh writer.
            writer = null;
        }
    }
}
