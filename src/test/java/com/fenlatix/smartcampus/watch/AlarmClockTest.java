/*
 * Opens the alarm clock screen of a watch of either type, edits it, and checks what the stub
 * server stored. Each test only reaches the screen, then hands its start intent, the device
 * serial, the second clock's expected time and the save method name to editAndSave. editAndSave
 * builds the screen itself, so that the edit screen's result intent can be passed back with
 * newIntent. The save is checked against the command recorded in watchCommands and against the
 * clocks the server keeps per serial in watchClocks.
 */
package com.fenlatix.smartcampus.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.activity.AlarmClockActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The watch's alarm clocks: listed from the device, a switch turns one off, a clock is edited on the
 * time wheel and the list is saved (type 22 from the settings tab, type 27 from the home).
 */
public class AlarmClockTest extends WatchCase {

	@Test
	public void type22FromSettings() throws Exception {
		Activity home = login("zhangxm", "123456");
		home.findViewById(R.id.bottombar_set).performClick();
		Activity settings = started(home);
		settings.findViewById(R.id.alarmClockItem).performClick();
		// This account's type 22 watch has its second clock at 07:05 and saves through
		// SHX007Setalarmclock.
		editAndSave(shadowOf(settings).getNextStartedActivity(), "860000000000011", "07:05", "SHX007Setalarmclock");
	}

	@Test
	public void type27FromHome() throws Exception {
		Activity home = login("lixh", "123456");
		home.findViewById(R.id.rl_3).performClick();
		// This account's type 27 watch has its second clock at 12:15 and saves through
		// SHX5200SetAlarmclock.
		editAndSave(shadowOf(home).getNextStartedActivity(), "860000000000012", "12:15", "SHX5200SetAlarmclock");
	}

	/** Turns the first clock off, sets the second to 09:30 on the wheel and saves the list. */
	static void editAndSave(Intent intent, String serial, String second, String saveMethod) throws Exception {
		ActivityController<AlarmClockActivity> controller = Robolectric.buildActivity(AlarmClockActivity.class, intent).setup();
		AlarmClockActivity clocks = controller.get();
		ListView list = clocks.findViewById(R.id.alarm_clock_item_list_view);
		// Waiting for more than one child ensures that the second row exists.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		View row = list.getChildAt(1);
		assertEquals(second, ((TextView) row.findViewById(R.id.item_text_view)).getText().toString());
		list.getChildAt(0).findViewById(R.id.item_switch_view).performClick();

		// Tapping row 1 opens the edit screen for that clock, which shows the same time.
		list.performItemClick(row, 1, 1);
		Activity edit = started(clocks);
		EditText time = edit.findViewById(R.id.template_updatealarmclock_time);
		assertEquals(second, time.getText().toString());
		time.performClick();
		AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
		// The wheel dialog's view holds a group whose first two children are the hour and minute
		// pickers. Values 9 and 30 read 09:30 once the positive button is pressed.
		ViewGroup wheels = (ViewGroup) ((ViewGroup) shadowOf(wheel).getView()).getChildAt(0);
		((NumberPicker) wheels.getChildAt(0)).setValue(9);
		((NumberPicker) wheels.getChildAt(1)).setValue(30);
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "09:30".equals(time.getText().toString()));
		((ViewGroup) edit.findViewById(R.id.template_header_more)).getChildAt(0).performClick();

		// Saving on the edit screen starts the clock list again. Because the list was built by the
		// controller, that intent is delivered by hand.
		controller.newIntent(shadowOf(edit).getNextStartedActivity());
		waitFor(() -> "09:30".equals(((TextView) list.getChildAt(1).findViewById(R.id.item_text_view)).getText().toString()));
		// sent is the command count before saving, so the save command is the entry at that index.
		int sent = server.list("watchCommands").size();
		((ViewGroup) clocks.findViewById(R.id.template_footer)).getChildAt(0).performClick();
		waitFor(() -> server.list("watchCommands").size() > sent);
		assertEquals(saveMethod, server.list("watchCommands").get(sent).getAsJsonObject().get("Method").getAsString());
		JsonObject first = server.state.getAsJsonObject("watchClocks").getAsJsonArray(serial).get(0).getAsJsonObject();
		JsonObject edited = server.state.getAsJsonObject("watchClocks").getAsJsonArray(serial).get(1).getAsJsonObject();
		// The first clock's switch was turned off, and the second clock is stored with H 9 and S
		// 30.
		assertFalse(first.get("Isopen").getAsBoolean());
		assertEquals(9, edited.get("H").getAsInt());
		assertEquals(30, edited.get("S").getAsInt());
		controller.destroy();
	}
}
