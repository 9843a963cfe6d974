/*
 * Exercises the child guardian panel for two type 22 watches and one type 27 watch, whose serials
 * end in 11, 13 and 12. Each test signs in a different parent, waits for the device description to
 * load, then taps switches and rows and checks both the toast and what the stub server recorded.
 * The switch and mode settings a test changes are written back at its end.
 */
package com.fenlatix.smartcampus.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.activity.BaseDeviceDetailActivity;
import com.fenlatix.smartcampus.activity.DeviceBindingNumberActivity;
import com.fenlatix.smartcampus.activity.DeviceIntervalActivity;
import com.fenlatix.smartcampus.activity.DeviceVoiceCommandActivity;
import com.fenlatix.smartcampus.activity.ListenerNumberActivity;
import com.fenlatix.smartcampus.view.SwitchView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device panel of the child guardian tab, for watches of type 22 and 27. */
public class WatchPanelTest extends WatchCase {

	static final String SN22 = "860000000000011", SN27 = "860000000000012";

	@Test
	public void type22SwitchesLocateAndEntries() throws Exception {
		Activity panel = panel("zhangxm");
		TextView desc = panel.findViewById(R.id.device_desc);
		waitFor(() -> desc.getText().length() > 0);
		assertEquals("儿童定位手表(22型)", desc.getText().toString());
		SwitchView fireWall = panel.findViewById(R.id.firewallbtn), gps = panel.findViewById(R.id.gps);
		assertTrue(gps.getSwitchStatus());
		ShadowToast.reset();
		fireWall.performClick();
		toast("防火墙设置成功");
		// The firewall setting is stored as the string "true".
		assertEquals("true", config(SN22, "Fanghuoqiang"));
		gps.performClick();
		toast("BDS设置成功");
		assertEquals("false", config(SN22, "GPSState"));
		String before = device(SN22).get("GpsTime").getAsString();
		panel.findViewById(R.id.location_query).performClick();
		toast(panel.getString(R.string.operation_success));
		// A location query gives the device a new GpsTime.
		assertFalse(before.equals(device(SN22).get("GpsTime").getAsString()));

		// rows and screens are paired by index, so each tap must start the matching screen.
		int[] rows = { R.id.deviceInfo, R.id.listenerLayout, R.id.bindingLayout, R.id.interval, R.id.voiceLayout };
		Class<?>[] screens = { BaseDeviceDetailActivity.class, ListenerNumberActivity.class, DeviceBindingNumberActivity.class,
				DeviceIntervalActivity.class, DeviceVoiceCommandActivity.class };
		for (int i = 0; i < rows.length; i++) {
			panel.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
		}
		// Puts back the switch settings that this test changed.
		device(SN22).getAsJsonObject("SHX007Device_Config").addProperty("Fanghuoqiang", "false");
		device(SN22).getAsJsonObject("SHX007Device_Config").addProperty("GPSState", true);
	}

	@Test
	public void type22RefusedCommandsRollBack() throws Exception {
		// This account's type 22 watch refuses commands. Each switch returns to off after its
		// failure toast, and the server keeps Fanghuoqiang false.
		Activity panel = panel("chenjl");
		TextView desc = panel.findViewById(R.id.device_desc);
		waitFor(() -> desc.getText().length() > 0);
		SwitchView fireWall = panel.findViewById(R.id.firewallbtn), gps = panel.findViewById(R.id.gps);
		ShadowToast.reset();
		gps.performClick();
		toast("BDS设置失败");
		assertFalse(gps.getSwitchStatus());
		fireWall.performClick();
		toast("防火墙设置失败");
		assertFalse(fireWall.getSwitchStatus());
		assertEquals("false", config("860000000000013", "Fanghuoqiang"));
	}

	@Test
	public void type27FireWallLocateFindAndWorkMode() throws Exception {
		Activity panel = panel("lixh");
		TextView desc = panel.findViewById(R.id.device_desc);
		waitFor(() -> desc.getText().length() > 0);
		// Type 27 watches have no interval row.
		assertEquals(View.GONE, panel.findViewById(R.id.interval).getVisibility());
		SwitchView fireWall = panel.findViewById(R.id.firewallbtn);
		ShadowToast.reset();
		fireWall.performClick();
		toast(QUEUED);
		assertEquals("true", config(SN27, "Fanghuoqiang"));
		// refused while the watch is off line: the reload a second later sets the switch back
		device(SN27).addProperty("DeviceOnLineState", 1);
		fireWall.performClick();
		// The switch flips at once, and the refusal shows only when the reload sets it back.
		assertFalse(fireWall.getSwitchStatus());
		// Each check advances the main looper by 200 ms so that the delayed reload can run.
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); return fireWall.getSwitchStatus(); });
		panel.findViewById(R.id.location_query).performClick();
		toast("定位失败!");
		device(SN27).addProperty("DeviceOnLineState", 0);
		panel.findViewById(R.id.location_query).performClick();
		toast("定位成功!");
		panel.findViewById(R.id.voiceCommand).performClick();
		toast(QUEUED);
		// The find command for this watch is sent as SHX520FindDevice.
		assertEquals("SHX520FindDevice", server.list("watchCommands").get(server.list("watchCommands").size() - 1)
				.getAsJsonObject().get("Method").getAsString());

		panel.findViewById(R.id.workModeLayout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// WorkMode 1 shows as the first radio button.
		assertTrue(((RadioButton) dialog.findViewById(R.id.first)).isChecked());
		dialog.findViewById(R.id.second).performClick();
		toast(QUEUED);
		assertEquals("2", config(SN27, "WorkMode"));
		dialog.dismiss();
		// The dialog is reopened until its second button is checked, which waits for the panel to
		// load the new mode.
		waitFor(() -> { panel.findViewById(R.id.workModeLayout).performClick(); return ((RadioButton) dialog.findViewById(R.id.second)).isChecked(); });
		// Puts back the firewall and work mode settings that this test changed.
		device(SN27).getAsJsonObject("SHX520Device_Config").addProperty("Fanghuoqiang", "false");
		device(SN27).getAsJsonObject("SHX520Device_Config").addProperty("WorkMode", 1);
	}
}
