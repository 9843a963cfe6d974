/*
 * Checks that the menu lists the functions of the device's type and that taps reach their actions.
 * names flattens the menu into its labels, marking group headers with "#", so a whole menu
 * compares as one list. One test sets the project type that shows the address row and restores the
 * default in finally. Another checks that function taps start the app's own activities.
 */
package com.fenlatix.smartcampus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.activity.AlarmClockActivity;
import com.fenlatix.smartcampus.activity.GaoDeElectronicFenceListActivity;
import com.fenlatix.smartcampus.activity.GaodeMapActivity;
import com.fenlatix.smartcampus.activity.SceneModeActivity;

import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.view.SwitchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The device menu: the functions of the device's type, each tap running its function. */
public class DeviceMenuTest extends CoreCase {

	static List<String> names(Activity menu) {
		ViewGroup list = menu.findViewById(R.id.device_detail_function_menu);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView text = row.findViewById(R.id.function_item_group);
			// A header row has function_item_group and a function row has functions_item_text; a
			// row with neither makes the cast target null and throws.
			names.add((text != null ? "#" : "") + ((TextView) (text != null ? text : row.findViewById(R.id.functions_item_text))).getText());
		}
		return names;
	}

	@Test
	public void menuOfTheDeviceTypeRunsItsFunctions() throws Exception {
		VellezaCoreConfig.DATA_ALL_DEVICE = null;
		Activity menu = menu("zhangxm", SN22);
		assertEquals("张小明的手表", ((TextView) menu.findViewById(R.id.title_name)).getText().toString());
		assertEquals(Arrays.asList("#定位", "立即定位", "监控", "轨迹回放", "电子围栏", "#设置", "远程开关GPS", "防火墙", "定位间隔", "监听号码",
				"亲情号码", "SOS号码组2", "SOS号码组3", "设置授权电话1", "设置授权电话2", "震动等级", "闹钟", "情景模式", "#报警", "超速报警", "移动报警",
				"#控制", "语音监听", "字符串发送"), names(menu));
		assertTrue(row(menu, "防火墙") instanceof SwitchView);
		String before = device(SN22).get("GpsTime").getAsString();
		tap(menu, "立即定位");
		toast("操作成功");
		assertNotEquals(before, device(SN22).get("GpsTime").getAsString());
		// Locating changed the position time, so it and the activity time are put back for later
		// tests.
		device(SN22).addProperty("GpsTime", before);
		device(SN22).addProperty("LastAcitivtyTime", before);
		controller.destroy();

		// A different account's device yields a much shorter menu.
		menu = menu("lixh", "860000000000012");
		assertEquals(Arrays.asList("#定位", "监控", "轨迹回放", "电子围栏", "#设置", "闹钟"), names(menu));
		controller.destroy();
	}

	@Test
	public void vehicleMenuShowsWhereTheDeviceIs() throws Exception {
		VellezaCoreConfig.PROJECT_TYPE = VellezaCoreConfig.PROJECT_TYPE_SHOUKUXING;
		try {
			Activity menu = menu("zhangxm", SN8);
			// The address view has no layout id; it is looked up by the same
			// "AddressInfo".hashCode() value used as its id.
			assertEquals("阳光路12号", ((TextView) menu.findViewById("AddressInfo".hashCode())).getText().toString());
		} finally {
			// The finally block puts the project type back even when the assertion fails.
			VellezaCoreConfig.PROJECT_TYPE = VellezaCoreConfig.PROJECT_TYPE_XSK;
			controller.destroy();
		}
	}

	@Test
	public void functionsOpenTheAppsScreens() throws Exception {
		Activity menu = menu("zhangxm", SN22);
		String[] names = { "闹钟", "情景模式", "电子围栏", "监控", "轨迹回放" };
		Class<?>[] screens = { AlarmClockActivity.class, SceneModeActivity.class, GaoDeElectronicFenceListActivity.class, GaodeMapActivity.class,
				GaodeMapActivity.class };
		for (int i = 0; i < names.length; i++) {
			tap(menu, names[i]);
			// getNextStartedActivity takes the started intents in order, so each tap's intent is
			// read before the next tap.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		controller.destroy();
	}
}
