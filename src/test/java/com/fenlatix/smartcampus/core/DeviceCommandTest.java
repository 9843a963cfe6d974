/*
 * Checks the menu's one-tap commands and switches against the fake server. Each tap is followed by
 * a wait for the toast the screen shows, then by a read of the device's stored config or of the
 * server's "watchCommands" log. The switch test sets DeviceOnLineState on the server record to
 * make later commands answer differently. It asserts which state each switch view keeps, then
 * restores the record before destroying the menu.
 */
package com.fenlatix.smartcampus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenlatix.smartcampus.common.VellezaConfig;
import com.google.gson.JsonArray;

import cc.velleza.core.view.SwitchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu's plain commands and switches. */
public class DeviceCommandTest extends CoreCase {

	static String lastCommand() {
		JsonArray sent = server.list("watchCommands");
		// The newest command is the last entry. An empty log makes get(-1) throw.
		return sent.get(sent.size() - 1).getAsJsonObject().get("Method").getAsString();
	}

	@Test
	public void plainCommandsSendAndShowTheirResult() throws Exception {
		Activity menu = menu("zhangxm", SN8);
		tap(menu, "设防");
		toast("操作成功");
		assertEquals("true", config(SN8, "SHX008_DeviceConfig", "Defence"));
		tap(menu, "撤防");
		toast("操作成功");
		assertEquals("false", config(SN8, "SHX008_DeviceConfig", "Defence"));
		// locating sends the tracking account's password from the app's configuration
		String before = device(SN8).get("GpsTime").getAsString();
		tap(menu, "立即定位");
		toast("操作成功");
		// Locating has run once the stored position time differs from the one read before the tap.
		assertNotEquals(before, device(SN8).get("GpsTime").getAsString());
		String password = VellezaConfig.GPS_Password;
		// With the configured password replaced, manual locating fails. The original is put back
		// afterwards so later code sees it.
		VellezaConfig.GPS_Password = "wrong";
		tap(menu, "手动定位");
		toast("操作失败");
		VellezaConfig.GPS_Password = password;

		// Counting the log first lets the test show that a cancelled confirmation sends nothing.
		int sent = server.list("watchCommands").size();
		tap(menu, "重启设备");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定重启设备吗？", shadowOf(confirm).getMessage().toString());
		// The negative button cancels the restart, so the log size must be unchanged.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(sent, server.list("watchCommands").size());
		tap(menu, "重启设备");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("命令已经加入队列");
		// After confirming, the restart is queued and its method name is the newest logged
		// command.
		assertEquals("SHX008Reset", lastCommand());
		controller.destroy();
	}

	@Test
	public void switchesKeepTheNewStateOrRollBack() throws Exception {
		Activity menu = menu("zhangxm", SN22);
		SwitchView gps = (SwitchView) row(menu, "远程开关GPS"), fireWall = (SwitchView) row(menu, "防火墙");
		gps.performClick();
		toast("GPS状态打开!");
		assertTrue(gps.getSwitchStatus());
		assertEquals("true", config(SN22, "SHX007Device_Config", "GPSState"));
		fireWall.performClick();
		toast("防火墙状态打开!");
		assertEquals("true", config(SN22, "SHX007Device_Config", "Fanghuoqiang"));
		// With DeviceOnLineState at 1, a further click on the GPS switch still reports the on
		// state and the view stays on.
		device(SN22).addProperty("DeviceOnLineState", 1);
		gps.performClick();
		toast("GPS状态打开!");
		assertTrue(gps.getSwitchStatus());
		assertEquals("true", config(SN22, "SHX007Device_Config", "GPSState"));
		fireWall.performClick();
		toast("防火墙状态打开!");
		assertTrue(fireWall.getSwitchStatus());
		// Both the online flag and the firewall value go back to their earlier values so later
		// menus load the record as before.
		device(SN22).addProperty("DeviceOnLineState", 0);
		device(SN22).getAsJsonObject("SHX007Device_Config").addProperty("Fanghuoqiang", "false");
		controller.destroy();

		menu = menu("zhangxm", SN9);
		SwitchView pedometer = (SwitchView) row(menu, "计步"), heart = (SwitchView) row(menu, "心率监测");
		pedometer.performClick();
		toast("计步器已开启");
		assertEquals("true", config(SN9, "SHX009Device_Config", "PedometerOpen"));
		// Turning the pedometer on also stores a time of "10" in the same config.
		assertEquals("10", config(SN9, "SHX009Device_Config", "PedometerTime"));
		heart.performClick();
		toast("命令已经加入队列");
		assertEquals("true", config(SN9, "SHX009Device_Config", "HeartOpen"));
		device(SN9).addProperty("DeviceOnLineState", 1);
		// With the device marked online, the heart switch's command fails and the view rolls back
		// to on.
		heart.performClick();
		toast("操作失败");
		assertTrue(heart.getSwitchStatus());
		pedometer.performClick();
		toast("计步器已开启");
		assertTrue(pedometer.getSwitchStatus());
		// The failed heart click left the stored HeartOpen at "true".
		assertEquals("true", config(SN9, "SHX009Device_Config", "HeartOpen"));
		device(SN9).addProperty("DeviceOnLineState", 0);
		controller.destroy();
	}
}
