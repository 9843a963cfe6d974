/*
 * Opens the core library's device menu for a test: menu signs in, makes the chosen device current
 * from the fake server's record, starts DeviceDatailActivity with its serial and type, and waits
 * until the title is filled. The static controller keeps only the last menu started, so tests
 * destroy it before opening another. row, tap and toast then drive the open menu. device and
 * config read the server's JSON record, which tests also edit to change what the screens load.
 */
package com.fenlatix.smartcampus.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.MobileDevicAndLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cc.velleza.core.activity.DeviceDatailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the core's device menu as the library's caller does: signed in, the chosen device made
 * the current one, its serial and type handed to the screen. Labels are the zh-CN names.
 */
@Config(qualifiers = "zh-rCN")
abstract class CoreCase extends ServerCase {

	/**
	 * Keys into the server's "devices" collection; the record's DeviceType is what menu passes as
	 * the type extra.
	 */
	static final String SN22 = "860000000000011", SN8 = "860000000000021", SN606 = "860000000000022", SN9 = "860000000000023",
			SN6 = "860000000000024";
	/**
	 * Shared by the helpers and the tests; each call to menu replaces it.
	 */
	static ActivityController<DeviceDatailActivity> controller;

	static JsonObject device(String serial) {
		return server.find("devices", "SerialNumber", serial);
	}

	static String config(String serial, String config, String field) {
		// Reads one field of a nested config object as a string; Gson returns null for a missing
		// object or field, so either absence throws a NullPointerException.
		return device(serial).getAsJsonObject(config).get(field).getAsString();
	}

	static Activity menu(String user, String serial) throws Exception {
		login(user, "123456");
		VellezaConfig.CurDevice = new Gson().fromJson(device(serial), MobileDevicAndLocation.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDatailActivity.class).putExtra("SerialNumber", serial)
				.putExtra("DeviceTypeID", device(serial).get("DeviceType").getAsInt());
		// setup() takes the activity through create, start and resume before the views are read.
		controller = Robolectric.buildActivity(DeviceDatailActivity.class, intent).setup();
		Activity menu = controller.get();
		TextView title = menu.findViewById(R.id.title_name);
		// The title is filled only after setup returns, so waiting on it keeps tests from looking
		// at a menu that has not finished loading.
		waitFor(() -> title.getText().length() > 0);
		return menu;
	}

	/** The menu's row of that name (its switch, for switch rows), or null. */
	static View row(Activity menu, String name) {
		// Group header rows have no functions_item_text and are skipped; the first exact label
		// match wins.
		ViewGroup list = menu.findViewById(R.id.device_detail_function_menu);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView text = row.findViewById(R.id.functions_item_text);
			if (text != null && name.equals(text.getText().toString())) {
				ViewGroup right = row.findViewById(R.id.functions_item_right);
				// A switch row carries a tagged view as the first child of its right-hand
				// container, and that view is returned so clicks toggle the switch. Any other row
				// is returned whole.
				return right != null && right.getChildCount() > 0 && right.getChildAt(0).getTag() != null ? right.getChildAt(0) : row;
			}
		}
		return null;
	}

	static void tap(Activity menu, String name) {
		// An unknown name makes row return null, so the click throws and fails the test.
		row(menu, name).performClick();
	}

	static void toast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the shadow's record after a match makes a later wait for the same text need a
		// new toast.
		ShadowToast.reset();
	}
}
