/*
 * Drives the menu's setting dialogs: a test seeds a value into the device's server config, opens
 * the dialog, waits until its field shows that value, types a new one, saves, and checks the toast
 * and the stored config. open takes the newest dialog after the tap. save fills a field, clicks a
 * button and waits for the toast. Dialogs built in code have no layout ids for their fields. form
 * walks their window depth-first and collects the EditTexts and the save buttons in layout order,
 * so tests pick them by index.
 */
package com.fenlatix.smartcampus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cc.velleza.core.dialog.IntervalDialog;

/** The menu's setting dialogs: each shows the device's current value and saves a new one. */
public class DeviceDialogTest extends CoreCase {

	/** Taps the function and returns its dialog once the shown field has the device's value. */
	static Dialog open(Activity menu, String name, int field, String shown) throws Exception {
		tap(menu, name);
		// This is the most recently shown dialog, so the tapped function must have shown one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (shown != null) {
			// With shown null the field id is unused, so callers pass 0.
			waitFor(() -> shown.equals(((TextView) dialog.findViewById(field)).getText().toString()));
		}
		return dialog;
	}

	static void save(Dialog dialog, int field, String value, int button, String toast) throws Exception {
		((EditText) dialog.findViewById(field)).setText(value);
		// Clicking before waiting lets toast observe the save's result.
		dialog.findViewById(button).performClick();
		toast(toast);
	}

	/** The number fields of a dialog built in code, and its save button. */
	static List<View> form(List<View> found, View v) {
		// && binds tighter than ||: every EditText is kept, but a Button only when its label is
		// the save text. Any other non-group view is dropped.
		if (v instanceof EditText || v instanceof Button && "保存".equals(((Button) v).getText().toString())) {
			found.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				form(found, ((ViewGroup) v).getChildAt(i));
			}
		}
		// Returns the list it was given, filled in child order.
		return found;
	}

	static List<View> form(Dialog dialog) {
		// The decor view is the top of the dialog's window, so the whole dialog is searched.
		return form(new ArrayList<>(), dialog.getWindow().getDecorView());
	}

	/**
	 * Unlike the three-argument config in CoreCase, this returns the whole config object so tests
	 * can seed and read it.
	 */
	static JsonObject config(String serial, String name) {
		return device(serial).getAsJsonObject(name);
	}

	@Test
	public void watchDialogs() throws Exception {
		JsonObject c = config(SN22, "SHX007Device_Config");
		// The seeding happens before the menu opens, so the dialogs load these values.
		c.addProperty("IntervalTime", "60");
		c.addProperty("ListenNum", "13900000011");
		c.addProperty("MoveAlarm", "200");
		c.addProperty("Key2CallNo", "13900000022");
		Activity menu = menu("zhangxm", SN22);
		// The interval shows with an "s" suffix: the stored 60 shows as "60s", and saving "30s"
		// stores "30".
		Dialog d = open(menu, "定位间隔", R.id.txt_shx007_interval, "60s");
		save(d, R.id.txt_shx007_interval, "30s", R.id.btn_shx007_interval_setting, "操作成功");
		assertEquals("30", c.get("IntervalTime").getAsString());
		d = open(menu, "监听号码", R.id.txt_shx007_linten, "13900000011");
		save(d, R.id.txt_shx007_linten, "13900000099", R.id.btn_shx007_linten_setting, "操作成功");
		assertEquals("13900000099", c.get("ListenNum").getAsString());
		// a level out of 0..255 is not sent
		d = open(menu, "震动等级", 0, null);
		save(d, R.id.txt_sensor_value, "300", R.id.btn_sensor_setting, "操作失败");
		assertFalse(c.has("VibrateValue"));
		// A new dialog is opened for the in-range level 128, which is stored.
		d = open(menu, "震动等级", 0, null);
		save(d, R.id.txt_sensor_value, "128", R.id.btn_sensor_setting, "操作成功");
		assertEquals("128", c.get("VibrateValue").getAsString());

		Dialog speed = open(menu, "超速报警", 0, null);
		Spinner spinner = speed.findViewById(R.id.spinner_alarm_over_speed);
		// The spinner is set only once the dialog's load has picked the stored speed.
		waitFor(() -> "60KM/H".equals(spinner.getSelectedItem()));
		spinner.setSelection(0);
		speed.findViewById(R.id.btn_set_alarm_over_speed).performClick();
		toast("操作成功");
		assertEquals("0", c.get("OverSpeed").getAsString()); // 禁用
		Dialog move = open(menu, "移动报警", 0, null);
		Spinner meters = move.findViewById(R.id.spinner_alarm_move);
		// The seeded MoveAlarm of 200 selects position 1. Choosing position 3 and saving stores
		// 500.
		waitFor(() -> meters.getSelectedItemPosition() == 1);
		meters.setSelection(3);
		move.findViewById(R.id.btn_alarm_move_setting).performClick();
		toast("操作成功");
		assertEquals("500", c.get("MoveAlarm").getAsString());

		// In this dialog, index 0 is the number field and index 1 is the save button.
		List<View> auth = form(open(menu, "设置授权电话2", 0, null));
		((EditText) auth.get(0)).setText("13900000066");
		auth.get(1).performClick();
		toast("操作成功");
		assertEquals("13900000066", c.get("AuthorizedNo2").getAsString());
		List<View> sos = form(open(menu, "SOS号码组2", 0, null));
		// Index 2 shows the seeded Key2CallNo; index 3 is saved as Key3CallNo; index 5 is the save
		// button.
		waitFor(() -> "13900000022".equals(((EditText) sos.get(2)).getText().toString()));
		((EditText) sos.get(3)).setText("13900000033");
		sos.get(5).performClick();
		toast("操作成功");
		assertEquals("13900000033", c.get("Key3CallNo").getAsString());
		// a dialog built before it is shown, its load done at once, shows the value too
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		d = new IntervalDialog(menu, R.style.MyDialog, "SHX007SetTCITYEASYIntervalforContinuousTracking", SN22);
		// Idling the main looper delivers anything the load posted before the dialog is shown.
		shadowOf(Looper.getMainLooper()).idle();
		d.show();
		TextView interval = d.findViewById(R.id.txt_shx007_interval);
		// "30s" is the interval this test saved earlier.
		waitFor(() -> "30s".equals(interval.getText().toString()));
		controller.destroy();
	}

	@Test
	public void vehicleDialogs() throws Exception {
		JsonObject c = config(SN8, "SHX008_DeviceConfig");
		c.addProperty("CenterNum", "13800000001");
		c.addProperty("SOSNum2", "13800000012");
		Activity menu = menu("zhangxm", SN8);
		Dialog d = open(menu, "设置中心号", R.id.txt_shx008_main_control_number, "13800000001");
		save(d, R.id.txt_shx008_main_control_number, "13800000009", R.id.btn_center_no, "操作成功");
		assertEquals("13800000009", c.get("CenterNum").getAsString());
		List<View> sos = form(open(menu, "设置SOS号码", 0, null));
		// Here index 1 shows SOSNum2 and index 3 is saved as SOSNum4, so index n holds SOSNum n+1;
		// index 4 is the save button.
		waitFor(() -> "13800000012".equals(((EditText) sos.get(1)).getText().toString()));
		((EditText) sos.get(3)).setText("13800000014");
		sos.get(4).performClick();
		toast("操作成功");
		assertEquals("13800000014", c.get("SOSNum4").getAsString());
		// cutting the oil needs the tracking account's password typed in
		d = open(menu, "断油断电", R.id.device_detail_dialog_title, "断油断电");
		save(d, R.id.txt_oil_control_password, "123", R.id.btn_oil_contrl, "操作失败");
		// A wrong password leaves ElectricOpen unwritten.
		assertFalse(c.has("ElectricOpen"));
		d = open(menu, "断油断电", 0, null);
		save(d, R.id.txt_oil_control_password, "YOUR_GPS_PASSWORD", R.id.btn_oil_contrl, "操作成功");
		assertEquals("false", c.get("ElectricOpen").getAsString());
		controller.destroy();

		menu = menu("zhangxm", SN606);
		// The radar dialog on another device type needs no field; its open button alone stores
		// Radar as "true".
		open(menu, "雷达开关", 0, null).findViewById(R.id.btn_open_radar).performClick();
		toast("命令已经加入队列");
		assertEquals("true", config(SN606, "SHX606Device_Config").get("Radar").getAsString());
		controller.destroy();
	}

	@Test
	public void trackerDialogsSetTheirOwnDevice() throws Exception {
		// This device keeps its center number in the SHX006 config, and its listen number and
		// interval in the SHX007 config.
		config(SN6, "SHX006Device_Config").addProperty("CenterNum", "13800000002");
		JsonObject c = config(SN6, "SHX007Device_Config");
		c.addProperty("ListenNum", "13800000002");
		Activity menu = menu("zhangxm", SN6);
		Dialog d = open(menu, "中心设置", R.id.txt_shx008_main_control_number, "13800000002");
		save(d, R.id.txt_shx008_main_control_number, "13800000008", R.id.btn_center_no, "操作成功");
		assertEquals("13800000008", config(SN6, "SHX006Device_Config").get("CenterNum").getAsString());
		d = open(menu, "监听号码", R.id.txt_shx007_linten, "13800000002");
		save(d, R.id.txt_shx007_linten, "13800000007", R.id.btn_shx007_linten_setting, "操作成功");
		assertEquals("13800000007", c.get("ListenNum").getAsString());
		c.addProperty("IntervalTime", "300");
		d = open(menu, "上传间隔设置", R.id.txt_shx007_interval, "300s");
		save(d, R.id.txt_shx007_interval, "120s", R.id.btn_shx007_interval_setting, "操作成功");
		assertEquals("120", c.get("IntervalTime").getAsString());
		// Saving this device's listen number must not change the record of the other device that
		// has an SHX007 config.
		assertFalse(config(SN22, "SHX007Device_Config").get("ListenNum").getAsString().equals("13800000007"));
		controller.destroy();
	}
}
