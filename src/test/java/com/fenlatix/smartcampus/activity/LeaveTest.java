/*
 * Robolectric tests for the leave screens run against the stub server: a parent applies with the
 * time wheel and pages the history, and a teacher lists the class leaves, filters pending ones,
 * and approves or rejects. Helpers replay the user's gestures. pick turns the dialog's
 * NumberPicker wheels, drag sends a slow finger drag, and loadMore clicks the footer. refuse
 * replaces a server method with one that throws and returns the original, so a test can put it
 * back. The list adapters have one row before the items and the footer last, which is why rows
 * subtracts 2 and row adds 1. HomeworkTest also uses refuse, loadMore and footer.
 */
package com.fenlatix.smartcampus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.entity.Sleave;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class LeaveTest extends ServerCase {

	@Test
	public void parentAppliesWithTheTimeWheel() throws Exception {
		LeaveActivity leave = openLeave("zhangxm");
		// Taken before the submit, to prove the incomplete form stored nothing.
		int before = server.list("leaves").size();
		((EditText) leave.findViewById(R.id.reasonInput)).setText("牙科复诊");
		leave.findViewById(R.id.submitButton).performClick();
		// Without start and end times the form shows an alert instead of sending.
		assertEquals("请提交完整的请假信息！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(before, server.list("leaves").size());

		// The values go to the wheels in order: year, month, day, hour and minute.
		pick(leave, R.id.startTimeInput, 2027, 1, 20, 8, 5);
		pick(leave, R.id.endTimeInput, 2027, 1, 21, 17, 30);
		// The field shows zero-padded minutes, and the stored value below gets ":00" seconds
		// added.
		assertEquals("2027-01-20 08:05", ((EditText) leave.findViewById(R.id.startTimeInput)).getText().toString());
		leave.findViewById(R.id.submitButton).performClick();
		// Waits for both the stored row and the history list, which the screen loads after the
		// reply.
		waitFor(() -> saved("牙科复诊") != null && rows(leave) > 0);
		JsonObject saved = saved("牙科复诊");
		assertEquals("2027-01-20 08:05:00", saved.get("StartTime").getAsString());
		assertEquals("2027-01-21 17:30:00", saved.get("EndTime").getAsString());
		assertEquals(11, saved.get("R_StudentId").getAsInt());
		assertEquals(0, saved.get("State").getAsInt());
		// the history tab opened on its own, the new leave first
		assertEquals("请假日期:2027-01-20至2027-01-21", row(leave, 0).get("date"));
		assertEquals("请假原因:牙科复诊", row(leave, 0).get("reason"));
	}

	@Test
	public void parentListPagesAndOpensDetail() throws Exception {
		// Twenty-one pending copies of seed row 2, newer than it, so the first page is 分页21 down
		// to 分页2 and the second starts at 分页1.
		for (int i = 1; i <= 21; i++) {
			JsonObject row = server.find("leaves", "Id", 2).deepCopy();
			row.addProperty("Id", server.nextId());
			row.addProperty("Reason", "分页" + i);
			row.addProperty("State", 0);
			server.list("leaves").add(row);
		}
		LeaveActivity leave = openLeave("chenjl");
		leave.findViewById(R.id.history).performClick();
		waitFor(() -> rows(leave) == 20);
		assertEquals("请假原因:分页21", row(leave, 0).get("reason"));

		ListView list = (ListView) leave.findViewById(R.id.listView);
		loadMore(list);
		waitFor(() -> rows(leave) > 20);
		assertEquals("请假原因:分页1", row(leave, 20).get("reason"));
		// The seed leave is the oldest, so it is the last row.
		assertEquals("请假原因:随家长外出", row(leave, rows(leave) - 1).get("reason"));
		int all = rows(leave);
		loadMore(list);
		// A load-more past the end shows the end toast and adds nothing.
		waitFor(() -> "所有数据已经加载完毕!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all, rows(leave));

		// a pull reloads them as one page; the page after it starts after them
		leave.onRefresh();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The refresh brings back every row shown as one page.
		waitFor(() -> rows(leave) == all);
		ShadowToast.reset();
		loadMore(list);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The load-more after the refresh starts after those rows, so the count is unchanged.
		assertEquals(all, rows(leave));

		// Position all is the last item, because one row comes before the items.
		list.performItemClick(null, all, 0);
		Activity detail = started(leave);
		assertEquals("已拒绝", text(detail, R.id.state));
		assertEquals("2026-12-08 08:00:00至2026-12-09 17:00:00", text(detail, R.id.date));
		assertEquals("随家长外出", text(detail, R.id.reason));
		assertEquals("期中考试期间不宜请假", text(detail, R.id.remark));
	}

	@Test
	public void teacherSeesClassLeavesNewestFirstPendingApart() throws Exception {
		apply("zhangxm", "看望外婆");
		signIn("wangli");
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger puts the screen
		LeaveManageActivity manage = Robolectric.buildActivity(LeaveManageActivity.class).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.listmessageview);
		waitFor(() -> manage.leaveItems.size() > 0);
		// 已处理 first: no pending one
		assertFalse(reasons(list).contains("看望外婆"));
		// The first tab holds only decided leaves, whose State is not 0.
		for (Map<String, Object> item : manage.filteredItems) {
			assertTrue(((Sleave) item.get("sleave")).getState() != 0);
		}
		manage.findViewById(R.id.tabsecond).performClick();
		// Position 1 is the first item, because one row comes before the items.
		assertEquals("看望外婆", ((Map<?, ?>) list.getAdapter().getItem(1)).get("content"));

		// a pull down from the first row refreshes and opens nothing; a tap on it opens it
		View first = list.getChildAt(1);
		float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
		ShadowToast.reset();
		// A 600 px drag in 30 px steps is 20 moves: a pull that refreshes and must not count as a
		// tap.
		drag(list, x, y, 600);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> "数据加载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(manage).getNextStartedActivity());
		// With dy 0 the loop sends no move, so this is a plain tap on the row.
		drag(list, x, y, 0);
		Activity approve = started(manage);
		assertEquals("张小明", text(approve, R.id.stu_name_tv));
		assertEquals("一年级(1)班", text(approve, R.id.dept_name_tv));
		assertTrue(text(approve, R.id.reason_tv).endsWith("看望外婆"));
	}

	@Test
	public void teacherApprovesAndRejectsWithTheRemarkTyped() throws Exception {
		apply("zhangxm", "参加合唱团演出");
		apply("zhangxm", "家中有事");
		signIn("wangli");
		ActivityController<LeaveManageActivity> controller = Robolectric.buildActivity(LeaveManageActivity.class).setup();
		LeaveManageActivity manage = controller.get();
		ListView list = (ListView) manage.findViewById(R.id.listmessageview);
		waitFor(() -> manage.leaveItems.size() > 0);
		manage.findViewById(R.id.tabsecond).performClick();

		// Newest first, so position 1 is the second leave applied.
		list.performItemClick(null, 1, 0);
		// Stopped so restart() below brings the list back as the user returning.
		controller.pause().stop();
		Activity approve = started(manage);
		((EditText) approve.findViewById(R.id.approveRemarks_edt)).setText("路上注意安全");
		approve.findViewById(R.id.reject_imgbtn).performClick();
		waitFor(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Rejecting stores State 2 along with the remark typed.
		assertEquals(2, saved("家中有事").get("State").getAsInt());
		assertEquals("路上注意安全", saved("家中有事").get("Remark").getAsString());
		// decided once only
		approve.findViewById(R.id.approve_imgbtn).performClick();
		waitFor(() -> "操作失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, saved("家中有事").get("State").getAsInt());
		approve.finish();

		// back on the list, a pull reloads it with the new state
		controller.restart().start().resume();
		manage.onRefresh();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> !reasons(list).contains("家中有事"));
		// With the rejected leave gone from the pending tab, position 1 is the other leave.
		list.performItemClick(null, 1, 0);
		Activity second = started(manage);
		assertTrue(text(second, R.id.reason_tv).endsWith("参加合唱团演出"));
		((EditText) second.findViewById(R.id.approveRemarks_edt)).setText("同意");
		second.findViewById(R.id.approve_imgbtn).performClick();
		// Approving stores State 1.
		waitFor(() -> saved("参加合唱团演出").get("State").getAsInt() == 1);
		assertEquals("同意", saved("参加合唱团演出").get("Remark").getAsString());

		// the parent sees both decisions
		LeaveActivity leave = openLeave("zhangxm");
		leave.findViewById(R.id.history).performClick();
		waitFor(() -> rows(leave) > 1);
		ListView mine = (ListView) leave.findViewById(R.id.listView);
		assertEquals("请假原因:家中有事", row(leave, 0).get("reason"));
		// Position 1 is the rejected leave and shows the State 2 icon; position 2 is the approved
		// one and shows State 1.
		assertEquals(R.drawable.leave_state_2, icon(mine, 1));
		assertEquals(R.drawable.leave_state_1, icon(mine, 2));
		mine.performItemClick(null, 2, 0);
		Activity detail = started(leave);
		assertEquals("已批准", text(detail, R.id.state));
		assertEquals("同意", text(detail, R.id.remark));
	}

	@Test
	public void parentHistoryLoadsMoreAfterAnEmptyFirstPageAndEndsAFailedLoad() throws Exception {
		// With seed row 3 removed this parent's history has no leaves.
		JsonObject only = server.find("leaves", "Id", 3);
		server.list("leaves").remove(only);
		try {
			LeaveActivity leave = openLeave("lixh");
			leave.findViewById(R.id.history).performClick();
			waitFor(() -> "所有数据已经加载完毕!".equals(ShadowToast.getTextOfLatestToast()));
			// An empty first page shows the end toast and no rows.
			assertEquals(0, rows(leave));

			server.list("leaves").add(only);
			ListView list = (ListView) leave.findViewById(R.id.listView);
			loadMore(list);
			// A load-more after the empty first page asks again and finds the leave that was put
			// back.
			waitFor(() -> rows(leave) == 1);
			assertEquals("请假原因:参加钢琴比赛", row(leave, 0).get("reason"));

			// a failed load ends, so the footer can be pulled again
			refuse("SearchSleave");
			loadMore(list);
			waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("查看更多", footer(list).getText().toString());
		} finally {
			server.reset();
		}
	}

	@Test
	public void teacherListLoadsMoreAfterAnEmptyFirstPageAndKeepsItsPagesThroughFailures() throws Exception {
		// A new teacher copied from user 2, with a fresh Id and login, and only department 90,
		// which has no leaves yet.
		JsonObject teacher = server.find("users", "Id", 2).deepCopy();
		teacher.addProperty("Id", server.nextId());
		teacher.addProperty("LoginName", "teacher" + teacher.get("Id"));
		JsonObject dept = new JsonObject();
		dept.addProperty("Id", 90);
		dept.addProperty("DepName", "二年级(1)班");
		teacher.add("R_DepartmentList", new JsonArray());
		teacher.getAsJsonArray("R_DepartmentList").add(dept);
		server.list("users").add(teacher);
		try {
			signIn(teacher.get("LoginName").getAsString());
			LeaveManageActivity manage = Robolectric.buildActivity(LeaveManageActivity.class).setup().get();
			// The empty first load ends with the end toast.
			waitFor(() -> "所有数据已经加载完毕!".equals(ShadowToast.getTextOfLatestToast()));
			// Twenty-five leaves in department 90: a page of 20 and then 5.
			for (int i = 1; i <= 25; i++) {
				JsonObject row = server.find("leaves", "Id", 1).deepCopy();
				row.addProperty("Id", server.nextId());
				row.addProperty("R_DepartmentId", 90);
				row.addProperty("Reason", "事假" + i);
				server.list("leaves").add(row);
			}
			// no list is shown yet to pull: its listener is called as a pull would
			manage.onLoadMore();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			waitFor(() -> manage.leaveItems.size() == 20);

			// after a failed first load a pull shows the first page; a failed load-more ends, and
			// a failed refresh keeps the page it had
			StubServer.Method search = refuse("SearchSleaveByTeacher");
			// A second screen whose very first load is refused.
			LeaveManageActivity again = Robolectric.buildActivity(LeaveManageActivity.class).setup().get();
			waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
			server.method("SearchSleaveByTeacher", search);
			// Once the method is back, a pull shows the first page.
			again.onRefresh();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			waitFor(() -> again.leaveItems.size() == 20);
			refuse("SearchSleaveByTeacher");
			loadMore(again.listView);
			waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("查看更多", footer(again.listView).getText().toString());
			ShadowToast.reset();
			// A refused refresh after that keeps the 20 rows and the paging position.
			again.onRefresh();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
			server.method("SearchSleaveByTeacher", search);
			loadMore(again.listView);
			waitFor(() -> again.leaveItems.size() > 20);
			// The next load-more brings exactly the other 5, so the failed refresh did not reset
			// the paging.
			assertEquals(25, again.leaveItems.size());
		} finally {
			server.reset();
		}
	}

	/** Makes the server fail the method's calls; returns the method, to put back. */
	public static StubServer.Method refuse(String name) {
		// The current handler is kept before it is replaced, so the caller can restore it with
		// server.method.
		StubServer.Method method = server.method(name);
		server.method(name, call -> {
			throw new IllegalStateException("服务器忙");
		});
		// Clears the toasts so a wait on the failure toast sees a new one and not an older toast
		// with the same text.
		ShadowToast.reset();
		return method;
	}

	/** Signs a parent in and opens the leave screen, as the home menu does. */
	private static LeaveActivity openLeave(String parent) throws Exception {
		Activity home = signIn(parent);
		// the home's minute timer would run on into later tests
		new Instrumentation().callActivityOnStop(home);
		// setup() starts the screen's first load.
		return Robolectric.buildActivity(LeaveActivity.class).setup().get();
	}

	/** A finger's drag by dy in 30 px steps 40 ms apart, so the list's tap and long-press timers run. */
	static void drag(View view, float x, float y, float dy) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves of 30, 60 and so on up to dy; a dy below 30 sends no move, so the gesture is a
		// tap.
		for (float moved = 30; moved <= dy; moved += 30) {
			// The 40 ms of looper time before each move lets the list's pending tap and long-press
			// messages run.
			ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + moved, 0));
		}
		ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
		// Leaves time for the click posted on the finger's release to run.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	/** Signs in; a toast left by an earlier screen of the test would end login()'s wait early. */
	private static Activity signIn(String name) throws Exception {
		return login(name, "123456");
	}

	/** A parent applies through the form, the times typed as the wheel writes them. */
	private static void apply(String parent, String reason) throws Exception {
		// Uses the form directly and skips the wheel, with times typed in the format the wheel
		// writes.
		LeaveActivity leave = openLeave(parent);
		((EditText) leave.findViewById(R.id.startTimeInput)).setText("2027-02-01 08:00");
		((EditText) leave.findViewById(R.id.endTimeInput)).setText("2027-02-01 12:00");
		((EditText) leave.findViewById(R.id.reasonInput)).setText(reason);
		leave.findViewById(R.id.submitButton).performClick();
		// the reply's toasts and list load, left running, would end the next login's wait early
		waitFor(() -> saved(reason) != null && rows(leave) > 0);
	}

	/** Opens the time wheel of a field, turns it to the given time and confirms. */
	private static void pick(Activity screen, int field, int... time) {
		screen.findViewById(field).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view has the wheels as children of its first child, in the order the values
		// are given; wheels past the last value are left unchanged.
		ViewGroup wheels = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		for (int i = 0; i < time.length; i++) {
			((NumberPicker) wheels.getChildAt(i)).setValue(time[i]);
		}
		// The positive button writes the chosen time into the field; the looper is then run so
		// that happens before the caller reads it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void loadMore(ListView list) {
		footer(list).performClick();
		// Two seconds of main looper time let the load the footer posted run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	/** The list's 查看更多 footer. */
	static TextView footer(ListView list) {
		// The footer is the adapter's last row; its first child is the text view that is clicked.
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/**
	 * Returns the first server leave with exactly this reason, or null if none has it.
	 */
	private static JsonObject saved(String reason) {
		for (JsonElement e : server.list("leaves")) {
			if (reason.equals(e.getAsJsonObject().get("Reason").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static int rows(LeaveActivity leave) {
		ListView list = (ListView) leave.findViewById(R.id.listView);
		// Before the first load there is no adapter, so 0. Otherwise the leading row and the
		// footer are not counted, so a count of 22 gives 20 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	private static Map<?, ?> row(LeaveActivity leave, int i) {
		// Adds 1 to skip the row before the items.
		return (Map<?, ?>) ((ListView) leave.findViewById(R.id.listView)).getAdapter().getItem(i + 1);
	}

	private static String reasons(ListView list) {
		StringBuilder all = new StringBuilder();
		// Joins the reasons of the item rows, positions 1 to count - 2, each followed by '|', so a
		// test can check whether a reason is listed.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			all.append(((Sleave) ((Map<?, ?>) list.getAdapter().getItem(i)).get("sleave")).getReason()).append('|');
		}
		return all.toString();
	}

	private static int icon(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The resource id the row's state image background came from, as Robolectric's drawable
		// shadow records it.
		return shadowOf(((ImageView) row.findViewById(R.id.ckPic)).getBackground()).getCreatedFromResId();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
