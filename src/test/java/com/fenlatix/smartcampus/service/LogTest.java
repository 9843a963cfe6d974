/*
 * Checks the app's log handling. LogService, which the app starts itself, answers one broadcast by
 * collecting this process's lines into a dated file under its files directory and another by
 * sending today's file to the stub server as an exception report. LogUtil writes either to a file
 * on external storage or to logcat, depending on VellezaConfig.isListenApplication. The tests
 * change static flags and a server account and set them back in finally blocks.
 */
package com.fenlatix.smartcampus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.common.LogUtil;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** The app's own log: LogService collecting it and sending it as an error report, LogUtil's file. */
public class LogTest extends ServerCase {

	/**
	 * Lines written here are what the collect broadcast consumes, and the test takes the file
	 * becoming empty as the sign that collecting is done.
	 */
	static final File BUFFER = new File("target/logcat.buffer");

	@Test
	public void theAppStartsItAndCollectKeepsTheAppsLinesInTodaysFileAndTheLastSevenOldOnes() throws Exception {
		// The first service the application started must be LogService, and its intent is reused
		// to create it.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LogService.class.getName(), started.getComponent().getClassName());
		ServiceController<LogService> c = Robolectric.buildService(LogService.class, started).create();
		LogService service = c.get();
		File dir = new File(service.getFilesDir(), "log");
		// Nine old day files run from 2020-11-01 to 2020-11-09. After collecting, the two oldest
		// are gone and seven remain beside today's file, eight files in all.
		for (int day = 1; day <= 9; day++) {
			new File(dir, "2020-11-0" + day + ".log").createNewFile();
		}
		// Only lines carrying this process's id, padded to five places like logcat's column (4242
		// becomes " 4242"), belong to the app. The line from process 412 must be dropped.
		long app = ProcessHandle.current().pid();
		String mine = "12-16 08:30:00.123 I/GaodeMapActivity(" + String.format("%5d", app) + "): 生成地图";
		String other = "12-16 08:30:00.456 I/ActivityManager(  412): Start proc";
		Files.write(BUFFER.toPath(), Arrays.asList(mine, other), StandardCharsets.UTF_8);
		service.sendBroadcast(new Intent(LogService.ACTION_COLLECT));
		waitFor(() -> BUFFER.length() == 0);
		List<String> saved = Files.readAllLines(new File(dir, service.currentLogName).toPath(), StandardCharsets.UTF_8);
		assertEquals(Arrays.asList(mine), saved);
		assertFalse(new File(dir, "2020-11-02.log").exists());
		assertTrue(new File(dir, "2020-11-03.log").exists());
		assertEquals(8, dir.list().length);
		c.destroy();
	}

	@Test
	public void uploadSendsTodaysLogAsAnErrorReport() throws Exception {
		login("zhangxm", "123456");
		ServiceController<LogService> c = Robolectric.buildService(LogService.class).create();
		LogService service = c.get();
		// nanoTime keeps the line unique, so no earlier report can match it.
		String line = "12-16 09:00:00.000 E/NetHelper( 4242): 上传测试 " + System.nanoTime();
		Files.write(new File(new File(service.getFilesDir(), "log"), service.currentLogName).toPath(), Arrays.asList(line), StandardCharsets.UTF_8);
		service.sendBroadcast(new Intent(LogService.ACTION_UPLOAD));
		waitFor(() -> report(line) != null);
		JsonObject report = report(line);
		assertEquals("zhangxm", report.get("UserName").getAsString());
		// The report names the signed-in account and its user id but carries no password.
		assertEquals(11, report.get("UserId").getAsInt());
		assertFalse(report.has("Password"));

		// after twenty idle minutes, with signing in again refused, nothing is sent and the upload ends
		JsonObject account = server.find("users", "LoginName", "zhangxm");
		account.addProperty("PassWord", "654321");
		// Setting the last operation 21 minutes back puts it past the twenty-minute limit, and the
		// changed password makes the new sign-in fail.
		VellezaConfig.lastOperateTime = System.currentTimeMillis() - 21 * 60 * 1000;
		try {
			String late = line + " 超时";
			Files.write(new File(new File(service.getFilesDir(), "log"), service.currentLogName).toPath(), Arrays.asList(late), StandardCharsets.UTF_8);
			service.sendBroadcast(new Intent(LogService.ACTION_UPLOAD));
			// No report can be awaited here, so the test waits until no thread named
			// LogUploadThread is alive.
			waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("LogUploadThread")));
			assertNull(report(late));
		} finally {
			account.addProperty("PassWord", "123456");
			VellezaConfig.lastOperateTime = 0;
		}
		c.destroy();
	}

	@Test
	public void logUtilWritesItsFileWhileListeningAndLogcatOtherwise() throws Exception {
		// a phone with a writable SD card of some free megabytes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000 blocks, all free and available, for the external storage path.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		String text = "写入日志 " + System.nanoTime();
		try {
			VellezaConfig.isListenApplication = true;
			// infoTagged returns the path of the file it wrote to.
			File file = new File(LogUtil.getLogger(this).infoTagged("LogTest", text));
			assertEquals(new File(Environment.getExternalStorageDirectory(), "com.fenlatix.smartcampus/logs"), file.getParentFile());
			assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("[LogTest]:" + text));
			// While listening, nothing reaches logcat under the tag.
			assertTrue(ShadowLog.getLogsForTag("LogTest").isEmpty());
			VellezaConfig.isListenApplication = false;
			LogUtil.getLogger(this).infoTagged("LogTest", text + " logcat");
			assertEquals(text + " logcat", ShadowLog.getLogsForTag("LogTest").get(0).msg);
			// With listening off, the line goes to logcat only and the file is left as it was.
			assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text + " logcat"));
		} finally {
			VellezaConfig.isListenApplication = false;
		}
	}

	/**
	 * Returns the first exception report whose Text contains the given text, or null when there is
	 * none. The scan runs while holding the lock on server.
	 */
	static JsonObject report(String text) {
		synchronized (server) {
			for (JsonElement e : server.list("exceptionReports")) {
				if (e.getAsJsonObject().get("Text").getAsString().contains(text)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}
}
