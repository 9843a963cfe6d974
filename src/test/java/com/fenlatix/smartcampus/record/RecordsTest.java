/*
 * Drives the exam, growth record and attendance screens from a signed-in home screen against the
 * stub server from ServerCase, and checks what each list shows after loads, failed loads, pulls
 * and taps. Each test seeds or changes the server's lists and check-ins, then waits for an adapter
 * or a toast instead of sleeping. Where a screen delays its work by a second or two, the test
 * advances the main looper by hand. The helpers read the lists: count and footer account for the
 * exam list's two extra rows, rows and day turn adapters into strings that can be compared, and
 * pull fakes a finger drag on a pull-to-refresh layout.
 */
package com.fenlatix.smartcampus.record;

import static com.fenlatix.smartcampus.activity.LeaveTest.refuse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.activity.ExamActivity;
import com.fenlatix.smartcampus.activity.ExamScoreActivity;
import com.fenlatix.smartcampus.entity.GrowUpRecord;
import com.fenlatix.smartcampus.entity.MG_UserMsgM;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Exams and scores, growth records, attendance. */
public class RecordsTest extends ServerCase {

	@Test
	public void examsArePagedAndOneOpensItsScoresBySubject() throws Exception {
		Activity home = login("zhangxm", "123456");
		home.findViewById(R.id.rl_5).performClick();
		Activity exams = started(home);
		ListView list = exams.findViewById(R.id.xListView);
		// The adapter holds two rows beyond the exams (see count), so a count above two means at
		// least one exam has arrived.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		assertEquals("[一年级上学期期中考试 2026-11-12 09:00:00, 十月月考 2026-10-20 09:00:00]", rows(list, "examName", "examTime"));

		// 查看更多: the next page is empty, so the list stays as it was
		ShadowToast.reset();
		((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
		// The list asks for the next page two seconds after the tap, so the looper is advanced
		// past that point before the wait for the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> "所有数据已经加载完毕!".equals(ShadowToast.getTextOfLatestToast()));
		// rows returns a bracketed, comma-separated list, so two pieces after splitting means the
		// list still holds two exams.
		assertEquals(2, rows(list, "examName").split(",").length);

		// Position 1 opens the score screen of that exam, whose rows are read as subject and
		// score.
		shadowOf(list).performItemClick(1);
		waitFor(() -> shadowOf(exams).peekNextStartedActivity() != null);
		ExamScoreActivity scores = (ExamScoreActivity) started(exams);
		assertEquals("[语文 95.0, 数学 98.0, 英语 90.0]", rows(scores.findViewById(R.id.listView), "subject", "score"));
	}

	@Test
	public void examListLoadsAfterAFailedFirstPageAndKeepsItsPages() throws Exception {
		// Ten copies of exam 2 get fresh Ids, names 单元测验1 to 单元测验10 and days padded by %02d (1
		// gives 2026-09-01). That makes twelve exams, more than the ten that one page shows.
		for (int i = 1; i <= 10; i++) {
			JsonObject exam = server.find("exams", "Id", 2).deepCopy();
			exam.addProperty("Id", server.nextId());
			exam.addProperty("Name", "单元测验" + i);
			exam.addProperty("ExamTime", String.format("2026-09-%02d 09:00:00", i));
			server.list("exams").add(exam);
		}
		// The finally block resets the server, because this test adds exams and later removes
		// them.
		try {
			Activity home = login("zhangxm", "123456");
			// The Method that refuse returns is kept, and server.method puts it back whenever
			// SearchSR_Exam should answer again.
			StubServer.Method search = refuse("SearchSR_Exam");
			home.findViewById(R.id.rl_5).performClick();
			ExamActivity exams = (ExamActivity) started(home);
			waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
			server.method("SearchSR_Exam", search);
			// no list is shown yet to pull: its listener is called as a pull would
			exams.onLoadMore();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			ListView list = exams.findViewById(R.id.xListView);
			// Ten of the twelve exams arrive, which is one page.
			waitFor(() -> count(list) == 10);

			// a failed load-more ends, so the footer can be pulled again
			refuse("SearchSR_Exam");
			loadMore(list);
			waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
			server.method("SearchSR_Exam", search);
			assertEquals("查看更多", footer(list).getText().toString());

			// a pull reloads all as one page, and the page after it starts after them, also when a pull fails
			for (boolean fail : new boolean[] { false, true }) {
				if (fail)
					refuse("SearchSR_Exam");
				ShadowToast.reset();
				exams.onRefresh();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				waitFor(() -> ShadowToast.getLatestToast() != null);
				server.method("SearchSR_Exam", search);
				// Both after a refresh and after a refused one, all twelve show, and the load-more
				// that follows adds none.
				assertEquals(12, count(list));
				ShadowToast.reset();
				loadMore(list);
				waitFor(() -> ShadowToast.getLatestToast() != null);
				assertEquals(12, count(list));
			}

			// all removed on the server, a pull empties the list
			server.list("exams").asList().removeIf(e -> e.getAsJsonObject().get("DepId").getAsInt() == 1);
			ShadowToast.reset();
			exams.onRefresh();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			waitFor(() -> "所有数据已经加载完毕!".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, count(list));
		} finally {
			server.reset();
		}
	}

	/**
	 * The exam adapter counts two rows beyond the data, the last of them being the footer, so both
	 * are subtracted; before an adapter is set the count is 0.
	 */
	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	private static TextView footer(ListView list) {
		// The footer's view is built anew with getView from the adapter's last row, and its first
		// child is the 查看更多 text.
		return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
	}

	/** Taps 查看更多; the list asks for the page two seconds later. */
	private static void loadMore(ListView list) {
		footer(list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void growthRecordsPullUpForTheNextPageAndDownForTheFirst() throws Exception {
		// The 41 records for user 13 are one more than the forty of the first page, so the next
		// page holds exactly one.
		for (int i = 1; i <= 41; i++) {
			JsonObject record = new JsonObject();
			record.addProperty("UserId", 13);
			record.addProperty("Title", "记录" + i);
			record.addProperty("Content", "第" + i + "条成长记录");
			server.list("growUpRecords").add(record);
		}
		Activity home = login("chenjl", "123456");
		home.findViewById(R.id.rl_7).performClick();
		Activity more = started(home);
		more.findViewById(R.id.btn_growth_record).performClick();
		Activity grow = started(more);
		ExpandableListView list = grow.findViewById(R.id.listview_grow_up);
		View refresh = grow.findViewById(R.id.refresh_view);
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(40, list.getExpandableListAdapter().getGroupCount());
		assertEquals("记录1", ((GrowUpRecord) list.getExpandableListAdapter().getGroup(0)).getTitle());

		// Scrolling to the last row lets the upward drag from 400 to 0 act as a pull for the next
		// page.
		list.setSelection(39);
		pull(refresh, 400, 0);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 41);
		assertEquals("第41条成长记录", ((GrowUpRecord) list.getExpandableListAdapter().getChild(40, 0)).getContent());

		// Delayed main-thread work left by the first pull runs before the second gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.setSelection(0);
		// A downward drag at the top reloads only the first page, so the count drops back from 41
		// to 40.
		pull(refresh, 0, 400);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 40);
	}

	@Test
	public void attendanceOfTheMonthIsKeptLocallyAndShownByDay() throws Exception {
		// Today's date in yyyy-MM-dd form is the label that the first day group is expected to
		// carry.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The check-in is seeded before sign-in, so it is there for the screen's first load.
		checkIn("离开", today + " 16:35:00");
		Activity home = login("zhangxm", "123456");
		home.findViewById(R.id.rl_4).performClick();
		Activity checkWork = started(home);
		ExpandableListView list = checkWork.findViewById(R.id.list_attendance_items);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(today + " [张小明在16时35分按时离开学校]", day(list.getExpandableListAdapter()));
		// The empty view is hidden once a day group is shown.
		assertEquals(View.GONE, checkWork.findViewById(R.id.empty_view).getVisibility());

		// a refresh saves only the check-in it has not seen
		checkIn("到达", today + " 07:40:00");
		View refresh = checkWork.findViewById(R.id.refresh_view);
		// The 07:40 check-in is expected after the 16:35 one that was already saved, so the
		// refresh appends rather than reloads.
		pull(refresh, 0, 400);
		waitFor(() -> day(list.getExpandableListAdapter()).contains("07时40分"));
		assertEquals(today + " [张小明在16时35分按时离开学校, 张小明在07时40分按时到达学校]", day(list.getExpandableListAdapter()));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowToast.reset();
		// An upward drag asks for older attendance, and with none left the screen shows a toast.
		pull(refresh, 400, 0);
		waitFor(() -> "没有考勤信息了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Adds one check-in to the server's attendance for device 860000000000011. Type is "2" for a
	 * leaving and "1" for anything else, and the nanoTime suffix keeps each _id unique even when
	 * two calls share a time.
	 */
	private static void checkIn(String ty, String time) {
		JsonObject cow = new JsonObject();
		cow.addProperty("_id", "test-" + time + "-" + System.nanoTime());
		cow.addProperty("Type", "离开".equals(ty) ? "2" : "1");
		cow.addProperty("State", "按时");
		cow.addProperty("Ty", ty);
		cow.addProperty("Time", time);
		server.state.getAsJsonObject("attendance").getAsJsonArray("860000000000011").add(cow);
	}

	/** The first day's group and its records. */
	private static String day(ExpandableListAdapter adapter) {
		// Collects the text of every child of group 0, then joins it to the group label, as in
		// "2026-12-16 [first, second]".
		List<String> records = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			records.add(((MG_UserMsgM) adapter.getChild(0, i)).getContext());
		}
		return adapter.getGroup(0) + " " + records;
	}

	/** The rows of a list of maps, each as its values joined by a space. */
	@SuppressWarnings("unchecked")
	private static String rows(ListView list, String... keys) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are null, which the header and footer rows give here, are skipped and do
			// not become rows.
			if (item != null) {
				StringBuilder row = new StringBuilder();
				for (String key : keys) {
					// Values are joined by single spaces, the first with no leading space, so keys
					// "subject" and "score" give "语文 95.0".
					row.append(row.length() == 0 ? "" : " ").append(((Map<String, Object>) item).get(key));
				}
				rows.add(row.toString());
			}
		}
		return rows.toString();
	}

	/** A finger drawn down or up the pull-to-refresh layout and lifted. */
	static void pull(View layout, float fromY, float toY) {
		// Idling first lets pending main-thread work finish, so the drag starts from a settled
		// layout.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		// The five moves each cover a fifth of the distance, so a drag from 400 to 0 passes 320,
		// 240, 160, 80 and 0. Every event shares one timestamp and x stays at 10.
		for (int i = 1; i <= 5; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 5, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}
