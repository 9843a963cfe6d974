/*
 * Robolectric tests that drive the device's fence list screen and the fence map screen against the
 * shared stub server that ServerCase provides. The fence helper puts records straight into the
 * server's geographies array. The tests then replay touches, taps, menu picks and dialog clicks,
 * and waitFor polls until each asynchronous load or save has landed. Pull, save and names wrap the
 * gestures and reads the tests repeat. Because the server is static and shared by all tests, a
 * test that needs the seed store as it began calls server.reset before or after it runs.
 */
package com.fenlatix.smartcampus.activity;

import static com.fenlatix.smartcampus.activity.MapTest.SERIAL;
import static com.fenlatix.smartcampus.activity.MapTest.get;
import static com.fenlatix.smartcampus.activity.MapTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The electronic fences of the child's watch: the list and the fence drawn on the map. */
public class FenceTest extends ServerCase {

	/**
	 * Collects each list item's "name" in list order, so the tests use an index from it as the row
	 * position for clicks and long-presses.
	 */
	static List<Object> names(GaoDeElectronicFenceListActivity list) {
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> item : list.items) {
			names.add(item.get("name"));
		}
		return names;
	}

	/**
	 * Adds a fence for the device SERIAL with a fresh random _id and returns the same object that
	 * went into the array, so a test can change the stored record, or read it back after a save,
	 * through the returned object.
	 */
	static JsonObject fence(String name) {
		JsonObject fence = new JsonObject();
		fence.addProperty("_id", UUID.randomUUID().toString());
		fence.addProperty("Serialnumber", SERIAL);
		fence.addProperty("Name", name);
		fence.addProperty("Type", 0);
		// Two points, each a pair of comma-separated numbers, and every point ends in ';'.
		fence.addProperty("Geography", "30.2741,120.1551;30.2745,120.1551;");
		server.list("geographies").add(fence);
		return fence;
	}

	/** Names and saves the fence drawn, as the save button, its dialog and the save button again do. */
	static void save(GaoDeElectronicFenceActivity screen, String name) {
		// The first click opens the naming dialog; with no fence drawn it only shows the "draw on
		// the map" toast, as the third test checks.
		screen.findViewById(R.id.actionText).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.nameInput)).setText(name);
		((Spinner) dialog.findViewById(R.id.typeSpinner)).setSelection(1);
		dialog.findViewById(R.id.addButton).performClick();
		// With the name confirmed, the second click sends the save.
		screen.findViewById(R.id.actionText).performClick();
	}

	/** Pulls the list from one height to another and lets go, then waits for the load it starts. */
	static void pull(GaoDeElectronicFenceListActivity list, float from, float to) throws Exception {
		// All three events share one timestamp, so the gesture is instant and no long-press timer
		// can fire in between.
		long t = SystemClock.uptimeMillis();
		// When from is smaller than to the finger moves down, which is a refresh; the other way
		// round it moves up, which loads the next page.
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, to, 0));
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
		// Reads the refresh layout's private "state" field through reflection until it is 0 again,
		// which the tests take as the end of the load.
		waitFor(() -> (int) field(list.refreshLayout, "state") == 0);
		// Runs one more second of the main looper so the work posted after the load, such as
		// adapter updates, is done before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void listShowsTheDevicesFencesRefreshesAndDeletes() throws Exception {
		// Logs in as a seeded parent whose device is SERIAL.
		login("zhangxm", "123456");
		JsonObject mine = fence("补习班");
		// setup() takes the activity through create, start and resume, which starts the first
		// load.
		ActivityController<GaoDeElectronicFenceListActivity> c = Robolectric.buildActivity(GaoDeElectronicFenceListActivity.class).setup();
		GaoDeElectronicFenceListActivity list = c.get();
		waitFor(() -> names(list).contains("补习班"));
		// Every listed fence must be a server record of this device, so the list is filtered by
		// device and not by user.
		for (Map<String, Object> item : list.items) {
			assertEquals(SERIAL, server.find("geographies", "_id", item.get("id")).get("Serialnumber").getAsString());
		}

		// Added after the first load, so only the refresh below can show it.
		fence("游泳馆");
		long t = SystemClock.uptimeMillis();
		// The same downward pull as pull(list, 10, 400), but this waits on the fence name instead
		// of the layout's state.
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> names(list).contains("游泳馆"));

		int row = names(list).indexOf("补习班");
		// A long-press opens the row's context menu; menu item 1 deletes the fence.
		list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, row);
		list.onContextItemSelected(new RoboMenuItem(1));
		waitFor(() -> !names(list).contains("补习班"));
		assertEquals("电子围栏删除成功!", ShadowToast.getTextOfLatestToast());
		// The delete reached the server, not only the list.
		assertNull(server.find("geographies", "_id", mine.get("_id").getAsString()));
		row = names(list).indexOf("游泳馆");
		// A plain click makes the row's fence the current one in VellezaConfig.
		list.listView.performItemClick(null, row, row);
		assertEquals("游泳馆", VellezaConfig.CurGeography.getName());
		// Takes the activity through its whole lifecycle so nothing it started keeps running into
		// later tests.
		c.pause().stop().destroy();
	}

	@Test
	public void tapsAfterASecondPageActOnTheFenceInTheirRow() throws Exception {
		login("zhangxm", "123456");
		// Twenty-three fences: the first page holds 20, so the pull-up below brings the other 3.
		for (int i = 1; i <= 23; i++) {
			fence("围栏" + i);
		}
		GaoDeElectronicFenceListActivity list = Robolectric.buildActivity(GaoDeElectronicFenceListActivity.class).setup().get();
		waitFor(() -> names(list).size() == 20);
		// The list must show its last row before an upward pull counts as a load-more.
		list.listView.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10, 0));
		list.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10, 0));
		waitFor(() -> names(list).size() > 20);

		// After the second page has been added, the first row, and row 22 through menu item 2,
		// must each pick the fence shown in that row.
		list.listView.performItemClick(null, 0, 0);
		assertEquals(names(list).get(0), VellezaConfig.CurGeography.getName());
		list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 22, 22);
		list.onContextItemSelected(new RoboMenuItem(2));
		assertEquals(names(list).get(22), VellezaConfig.CurGeography.getName());

		// a refresh reloads all shown, and the pull-up after it brings none of them again
		int all = names(list).size();
		// Lets the second page's posted work finish before the list is scrolled back to the top.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.listView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A refresh must reload every row shown, here all 23, in one load rather than dropping
		// back to 20.
		pull(list, 10, 400);
		assertEquals(all, names(list).size());
		list.listView.setSelection(all - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The pull-up after that refresh must start after the rows already shown, so the count
		// stays the same.
		pull(list, 400, 10);
		assertEquals(all, names(list).size());

		// a refresh that finds no fences left ends and empties the list
		JsonArray fences = server.list("geographies");
		// Empties the server's array in place, because the test reads the shared array the server
		// serves from.
		while (fences.size() > 0) {
			fences.remove(0);
		}
		list.listView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, 10, 400);
		// The refresh gets no fences, and the list is cleared instead of keeping the old rows.
		assertTrue(names(list).isEmpty());
	}

	@Test
	public void fenceDrawnOnTheMapIsSavedAndEditedFromTheList() throws Exception {
		login("zhangxm", "123456");
		GaoDeElectronicFenceListActivity list = Robolectric.buildActivity(GaoDeElectronicFenceListActivity.class).setup().get();
		// The footer's last child opens the screen for a new fence.
		list.footer.getChildAt(list.footer.getChildCount() - 1).performClick();
		GaoDeElectronicFenceActivity screen = (GaoDeElectronicFenceActivity) started(list);
		// the device found, its polling stops and the map is left to the fence
		waitFor(() -> polling(screen) == null);
		save(screen, "兴趣班");
		assertEquals("请在地图上画电子围栏", ShadowToast.getTextOfLatestToast());

		View map = screen.findViewById(R.id.map);
		// The first tap sets the centre, with a 100 px radius to start.
		tap(map, 100, 100);
		assertEquals(100.0, (double) get(screen, "fenceCircle", "options", "radius"), 0);
		// A second tap 120 px to the right stretches the circle, so the radius grows past 100.
		tap(map, 220, 100);
		assertTrue((double) get(screen, "fenceCircle", "options", "radius") > 100);
		// The third tap turns the circle into a polygon with four points.
		tap(map, 160, 250);
		assertEquals(4, ((List<?>) get(screen, "fencePolygon", "options", "points")).size());
		// The name set by the earlier save() is kept, so one click saves without the dialog.
		screen.findViewById(R.id.actionText).performClick();
		waitFor(() -> screen.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = server.find("geographies", "Name", "兴趣班");
		// split drops the trailing empty piece after the last ';', so 3 means three stored points.
		assertEquals(3, saved.get("Geography").getAsString().split(";").length);
		assertEquals(1, saved.get("Type").getAsInt());

		GaoDeElectronicFenceListActivity back = (GaoDeElectronicFenceListActivity) started(screen);
		waitFor(() -> names(back).contains("兴趣班"));
		int row = names(back).indexOf("兴趣班");
		back.listView.performItemClick(null, row, row);
		// Clicking a saved fence opens the same screen in edit mode, with its name filled in.
		GaoDeElectronicFenceActivity edit = (GaoDeElectronicFenceActivity) started(back);
		assertFalse(edit.isAdd);
		assertEquals("兴趣班", edit.nameInput.getText().toString());
		tap(edit.findViewById(R.id.map), 200, 300);
		save(edit, "兴趣班");
		waitFor(() -> edit.isFinishing());
		JsonObject updated = server.find("geographies", "_id", saved.get("_id").getAsString());
		// The same record, found by _id, now has four points; editing did not add a new fence.
		assertEquals(4, updated.get("Geography").getAsString().split(";").length);
	}

	@Test
	public void aRefusedSaveKeepsTheFenceDrawnAndAStoredFenceKeepsItsNameAndTheShownPoints() throws Exception {
		// Starts from the seed store, so the counts below are not changed by earlier tests.
		server.reset();
		login("zhangxm", "123456");
		GaoDeElectronicFenceListActivity list = Robolectric.buildActivity(GaoDeElectronicFenceListActivity.class).setup().get();
		list.footer.getChildAt(list.footer.getChildCount() - 1).performClick();
		GaoDeElectronicFenceActivity screen = (GaoDeElectronicFenceActivity) started(list);
		waitFor(() -> polling(screen) == null);
		View map = screen.findViewById(R.id.map);
		tap(map, 100, 100);
		tap(map, 220, 100);
		tap(map, 160, 250);
		// saved without a name, which the server refuses
		save(screen, "");
		waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		tap(map, 200, 300);
		// A fourth tap after the refusal gives five polygon points, so the failed save kept every
		// point drawn.
		assertEquals(5, ((List<?>) get(screen, "fencePolygon", "options", "points")).size());

		JsonObject stored = fence("舞蹈班");
		stored.addProperty("Geography", "30.2741,120.1551;30.2745,120.1551;30.2745,120.156;");
		// A fence with an empty Geography must still open with its name.
		fence("空围栏").addProperty("Geography", "");
		GaoDeElectronicFenceListActivity fences = Robolectric.buildActivity(GaoDeElectronicFenceListActivity.class).setup().get();
		waitFor(() -> names(fences).contains("空围栏"));
		int row = names(fences).indexOf("空围栏");
		fences.listView.performItemClick(null, row, row);
		assertEquals("空围栏", ((GaoDeElectronicFenceActivity) started(fences)).nameInput.getText().toString());

		row = names(fences).indexOf("舞蹈班");
		fences.listView.performItemClick(null, row, row);
		GaoDeElectronicFenceActivity edit = (GaoDeElectronicFenceActivity) started(fences);
		// the previous-point button hides the third point, and the name is confirmed as it stands
		map = edit.findViewById(R.id.map);
		ViewGroup root = (ViewGroup) map.getParent();
		((ViewGroup) root.getChildAt(root.indexOfChild(map) + 1)).getChildAt(0).performClick();
		edit.findViewById(R.id.actionText).performClick();
		// Confirms the dialog without typing, so the name is kept as it stands.
		ShadowDialog.getLatestDialog().findViewById(R.id.addButton).performClick();
		edit.findViewById(R.id.actionText).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("舞蹈班", stored.get("Name").getAsString());
		// Only the two points still shown are stored, and the name is unchanged.
		assertEquals("30.2741,120.1551;30.2745,120.1551;", stored.get("Geography").getAsString());
	}

	@Test
	public void aNewFenceStopsLookingForTheDeviceWhenItIsLeft() throws Exception {
		login("zhangxm", "123456");
		// With an empty device list the screen never finds the device, so its refreshTimer keeps
		// polling.
		server.method("GetDeviceList", call -> StubServer.grid(new JsonArray(), 1, 10));
		try {
			GaoDeElectronicFenceListActivity list = Robolectric.buildActivity(GaoDeElectronicFenceListActivity.class).setup().get();
			list.footer.getChildAt(list.footer.getChildCount() - 1).performClick();
			// Builds the activity from the intent the footer started, so the test controls its
			// lifecycle.
			ActivityController<GaoDeElectronicFenceActivity> c = Robolectric.buildActivity(GaoDeElectronicFenceActivity.class,
					shadowOf(list).getNextStartedActivity()).setup();
			// The timer is taken before destroy, while the field still holds it.
			Timer polling = (Timer) polling(c.get());
			c.pause().stop().destroy();
			// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
			// so this proves destroy cancelled the polling.
			assertThrows(IllegalStateException.class, () -> polling.schedule(new TimerTask() {
				public void run() {
				}
			}, 60000));
		} finally {
			// Puts back the seeded GetDeviceList handler for later tests.
			server.reset();
		}
	}

	/**
	 * Reads the screen's private refreshTimer through reflection.
	 */
	static Object polling(GaoDeElectronicFenceActivity screen) {
		return field(screen, "refreshTimer");
	}

	/**
	 * Turns any failure of the reflective read into an AssertionError, so callers, including
	 * waitFor conditions, need not handle checked exceptions.
	 */
	static Object field(Object o, String name) {
		try {
			return get(o, name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
