/*
 * Drives the core library's device-list dialog, fed with one page of devices fetched through
 * ApiClient. It checks refresh by pulling, the footer's load-more, and picking a row, which makes
 * that device current and closes the dialog. It then opens the menu's info dialog for the pick.
 * row reads an address from the adapter past the header. pull feeds a drag as down, move and up
 * events and then advances the main looper two seconds so the refresh's posted work runs.
 */
package com.fenlatix.smartcampus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.common.VellezaConfig;

import cc.velleza.core.dialog.DeviceListDialog;
import cc.velleza.core.entity.DeviceSearchOpt;
import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.entity.MobileDevicAndLocationSet;
import cc.velleza.core.util.ApiClient;
import cc.velleza.core.util.ResourceUtil;
import cc.velleza.core.view.XListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The device list dialog: the account's devices, refreshed and picked; the info dialog shows the pick. */
public class DeviceListTest extends CoreCase {

	static String row(XListView list, int i) {
		// Adapter position 0 is the pull header, so list row i is adapter item i + 1.
		return ((MobileDevicAndLocation) list.getAdapter().getItem(i + 1)).getAddress();
	}

	static void pull(XListView list, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// The three events share one timestamp and differ only in y, from the from value to the to
		// value, which reads as a downward drag of to minus from.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, from, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, to, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, to, 0));
		// idleFor moves the paused looper's clock forward, so delayed tasks scheduled by the
		// refresh also run.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void pickADeviceAndShowIt() throws Exception {
		Activity menu = menu("wangli", SN22);
		// the account's devices, as the library's caller fetches them for the dialog
		DeviceSearchOpt opt = new DeviceSearchOpt();
		opt.setPageIndex(1);
		opt.setPageSize(20);
		// The first page, up to 20 devices, as the dialog's caller would pass it.
		MobileDevicAndLocationSet devices = ApiClient.invokeWithParam("GetDeviceList", "Opt", opt, MobileDevicAndLocationSet.class);
		String[] picked = new String[1];
		// The lambda cannot assign a local, so the picked name goes into a one-element array.
		DeviceListDialog dialog = new DeviceListDialog(menu, ResourceUtil.getStyleId(menu, "MyDialog"), name -> picked[0] = name, devices);
		dialog.show();
		XListView list = dialog.findViewById(R.id.xlist);
		// The adapter counts a header and a footer, so 2 is taken off to get the 3 devices.
		assertEquals(3, list.getAdapter().getCount() - 2);
		waitFor(() -> list.getChildCount() > 1);
		assertEquals(0, list.getChildAt(0).getHeight()); // the pull header, at rest
		assertEquals("光明街3号", row(list, 2));

		// Changing the server's address and pulling shows the new one, so a pull fetches again;
		// the address is put back afterwards.
		device("860000000000013").addProperty("Address", "光明街5号");
		pull(list, 0, 600);
		assertEquals("光明街5号", row(list, 2));
		device("860000000000013").addProperty("Address", "光明街3号");
		ListAdapter rows = list.getAdapter();
		// The footer is the adapter's last position, and its first child is the load-more label.
		TextView more = (TextView) ((ViewGroup) ((HeaderViewListAdapter) rows).getView(rows.getCount() - 1, null, list)).getChildAt(0);
		more.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After loading more, the label is back to its idle text and the third row still shows the
		// restored address.
		assertEquals("查看更多", more.getText().toString());
		assertEquals("光明街3号", row(list, 2));

		// Position 2 counts the header, so this picks the second device.
		list.performItemClick(null, 2, 2);
		assertEquals("860000000000012", VellezaConfig.CurDevice.getSerialnumber());
		assertEquals("李小红的手表", picked[0]);
		assertFalse(dialog.isShowing());
		// The top-right button opens the info dialog for the device that is now current.
		menu.findViewById(R.id.device_detail_top_right).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("李小红的手表", ((TextView) info.findViewById(R.id.tv_device_name)).getText().toString());
		assertEquals("65%", ((TextView) info.findViewById(R.id.tv_devive_battery)).getText().toString());
		assertEquals("LBS", ((TextView) info.findViewById(R.id.tv_device_location)).getText().toString());
		controller.destroy();
	}
}
