/*
 * Holds helpers the watch tests share. panel signs an account in with the common password and
 * opens the child guardian tab. device and config read a watch's record and settings from the stub
 * server, and toast waits for one toast and then clears the record of toasts.
 */
package com.fenlatix.smartcampus.watch;

import android.app.Activity;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

/** Signs a parent in and opens the child guardian tab; reads the watch's state on the server. */
abstract class WatchCase extends ServerCase {

	static final String QUEUED = "命令已经加入队列";

	static Activity panel(String name) throws Exception {
		Activity home = login(name, "123456");
		home.findViewById(R.id.tabbtn_childguardian).performClick();
		return started(home);
	}

	static JsonObject device(String serial) {
		return server.find("devices", "SerialNumber", serial);
	}

	static String config(String serial, String field) {
		JsonObject device = device(serial);
		// Type 27 records carry SHX520Device_Config and type 22 records carry SHX007Device_Config.
		JsonObject config = device.getAsJsonObject(device.has("SHX520Device_Config") ? "SHX520Device_Config" : "SHX007Device_Config");
		return config.get(field).getAsString();
	}

	static void toast(String text) throws InterruptedException {
		waitFor(() -> ShadowToast.showedToast(text));
		// Clearing the shown toasts means the next call must see a toast that is shown afterwards.
		ShadowToast.reset();
	}
}
