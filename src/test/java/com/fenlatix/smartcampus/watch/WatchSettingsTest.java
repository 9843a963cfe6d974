/*
 * Drives the watch settings screens under Robolectric for two accounts: zhangxm, whose watch has
 * serial SN22, and lixh, whose watch has serial SN27 and is of type 27. Each test checks what a
 * screen shows or what ends up in the device's stored configuration. A screen is reached either
 * through open, which clicks a row on the account's panel, or by building the activity directly
 * after login. save waits until the field holds the value loaded for the device, then types and
 * saves. The toast tells the two watches apart: zhangxm's saves report 设置成功, while lixh's report
 * QUEUED.
 */
package com.fenlatix.smartcampus.watch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.activity.DeviceMoveAlarmActivity;
import com.fenlatix.smartcampus.activity.DeviceOverSpeedActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The watch's settings screens opened from the device panel: each shows the stored value and saves a new one. */
public class WatchSettingsTest extends WatchCase {

	/**
	 * Serials that later calls look up in the stored configuration; deviceDetails expects SN22 on
	 * zhangxm's details screen.
	 */
	static final String SN22 = "860000000000011", SN27 = "860000000000012";

	/**
	 * Clicks the given row view on the named account's panel and returns what started gives for
	 * that panel, so a screen is reached the way a user reaches it.
	 */
	static Activity open(String name, int row) throws Exception {
		Activity panel = panel(name);
		panel.findViewById(row).performClick();
		return started(panel);
	}

	/** Waits for the stored value in the field, types a new one and saves it. */
	static void save(Activity screen, int field, String stored, String value, int button) throws Exception {
		EditText edit = screen.findViewById(field);
		// The screen fills the field after it starts. Waiting for the stored value first means a
		// late fill cannot replace the typed value, and it also checks that the screen loaded the
		// right value.
		waitFor(() -> stored.equals(edit.getText().toString()));
		edit.setText(value);
		screen.findViewById(button).performClick();
	}

	@Test
	public void deviceDetails() throws Exception {
		Activity details = open("zhangxm", R.id.deviceInfo);
		TextView serial = details.findViewById(R.id.serial);
		// The details arrive after the screen opens, so the asserts wait for a non-empty serial
		// rather than reading an empty layout.
		waitFor(() -> serial.getText().length() > 0);
		assertEquals(SN22, serial.getText().toString());
		assertEquals("张小明的手表", ((TextView) details.findViewById(R.id.name)).getText().toString());
		assertEquals("2023-08-01", ((TextView) details.findViewById(R.id.date)).getText().toString());
		assertEquals("0", ((TextView) details.findViewById(R.id.alarm)).getText().toString());
		assertEquals("80%", ((TextView) details.findViewById(R.id.battery)).getText().toString());
		assertEquals("4%", ((TextView) details.findViewById(R.id.signal)).getText().toString());
		assertEquals("BDS定位", ((TextView) details.findViewById(R.id.location)).getText().toString());
	}

	@Test
	public void bindingNumbers() throws Exception {
		Activity screen = open("zhangxm", R.id.bindingLayout);
		save(screen, R.id.sosNoEdit, "13900000011", "13911110000", R.id.bindSave);
		toast("设置成功");
		// Key1CallNo keeps its number after the save, which shows that only the SOS slot was
		// written.
		assertEquals("13911110000", config(SN22, "KeySOSCallNo"));
		assertEquals("13900000021", config(SN22, "Key1CallNo"));

		// type 27: the number typed under "SOS" is saved as the SOS number
		screen = open("lixh", R.id.bindingLayout);
		// On this screen the SOS row has no fixed field id. Its first child is the label, checked
		// to read SOS, and its second child is the field that save fills.
		ViewGroup sos = screen.findViewById(R.id.layoutSos);
		assertEquals("SOS", ((TextView) sos.getChildAt(0)).getText().toString());
		save(screen, sos.getChildAt(1).getId(), "13900000012", "13922220000", R.id.bindSave);
		toast(QUEUED);
		assertEquals("13922220000", config(SN27, "SOSNo"));
		// ButtonNo1 still holds 13900000012, the number the SOS field showed before the save, so
		// the new number went to SOSNo alone.
		assertEquals("13900000012", config(SN27, "ButtonNo1"));
	}

	@Test
	public void listenNumber() throws Exception {
		Activity screen = open("zhangxm", R.id.listenerLayout);
		// The expected starting value is read from the stored configuration before the screen
		// opens, so it matches whatever the device holds.
		save(screen, R.id.serverAddressEdit, config(SN22, "ListenNum"), "13933330000", R.id.finished);
		toast("设置成功");
		assertEquals("13933330000", config(SN22, "ListenNum"));

		screen = open("lixh", R.id.listenerLayout);
		save(screen, R.id.serverAddressEdit, config(SN27, "ListenNo"), "13944440000", R.id.finished);
		toast(QUEUED);
		assertEquals("13944440000", config(SN27, "ListenNo"));
	}

	@Test
	public void trackingInterval() throws Exception {
		Activity screen = open("zhangxm", R.id.interval);
		// The value is typed with spaces around it, and the assert expects 30, so the save must
		// trim it.
		save(screen, R.id.device_simple_input, config(SN22, "IntervalTime"), " 30 ", R.id.confirm);
		toast("设置成功");
		assertEquals("30", config(SN22, "IntervalTime"));

		// type 27 hides the row; its screen takes the interval as a number
		login("lixh", "123456");
		screen = Robolectric.buildActivity(com.fenlatix.smartcampus.activity.DeviceIntervalActivity.class).setup().get();
		save(screen, R.id.device_simple_input, "", "45", R.id.confirm);
		toast(QUEUED);
		assertEquals(45, device(SN27).getAsJsonObject("SHX520Device_Config").get("Interval").getAsInt());
	}

	@Test
	public void overSpeedAndMoveAlarms() throws Exception {
		login("zhangxm", "123456");
		// Both alarm screens are built directly rather than opened from a panel row, after logging
		// in as zhangxm.
		Activity screen = Robolectric.buildActivity(DeviceOverSpeedActivity.class).setup().get();
		save(screen, R.id.device_simple_input, config(SN22, "OverSpeed"), "35", R.id.confirm);
		toast("设置成功");
		assertEquals("35", config(SN22, "OverSpeed"));

		screen = Robolectric.buildActivity(DeviceMoveAlarmActivity.class).setup().get();
		save(screen, R.id.device_simple_input, config(SN22, "MoveAlarm"), "500", R.id.confirm);
		toast("设置成功");
		assertEquals("500", config(SN22, "MoveAlarm"));
	}

	@Test
	public void voiceCommand() throws Exception {
		Activity screen = open("zhangxm", R.id.voiceLayout);
		save(screen, R.id.command_input, "", "放学了,早点回家", R.id.command_send);
		toast("设置成功");
		// The command field starts empty. Only the last entry of the watchCommands list is
		// checked, so earlier commands in that list do not affect the result.
		JsonArray sent = server.list("watchCommands");
		assertEquals("放学了,早点回家", sent.get(sent.size() - 1).getAsJsonObject().get("CommandText").getAsString());
	}
}
