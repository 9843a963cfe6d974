/*
 * Robolectric tests for the teacher's issued-homework list, the assign screen (also used read-only
 * as the homework detail), and the parent's class homework list, all run against the stub server.
 * Tests add rows by deep-copying seeded homework under fresh Ids from server.nextId(), then drive
 * footers, spinner dialogs and the onRefresh and onLoadMore listeners. They check both the
 * screen's items and the rows the server stored. LeaveTest.refuse makes a search method fail; the
 * test keeps the handler it returns and puts it back with server.method. Tests that change the
 * seed reset the server in finally.
 */
package com.fenlatix.smartcampus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.entity.Hw_Homework;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Shares the static stub server and the login and waitFor helpers of ServerCase.
 */
public class HomeworkTest extends ServerCase {

	@Test
	public void teacherAssignsFromTheIssuedList() throws Exception {
		signIn("wangli");
		ActivityController<IssuedHomeworkListActivity> controller = Robolectric.buildActivity(IssuedHomeworkListActivity.class).setup();
		IssuedHomeworkListActivity issued = controller.get();
		// The issued list loads asynchronously, so the footer is only used once items have
		// arrived.
		waitFor(() -> issued.items.size() > 0);
		issued.footer.getChildAt(0).performClick();
		// Pausing and stopping the list lets restart() below bring it back as if the user had
		// returned.
		controller.pause().stop();
		AssignHomeworkActivity assign = (AssignHomeworkActivity) started(issued);
		// The class and subject spinners are filled from the server; choosing a row before the
		// adapter exists would do nothing.
		waitFor(() -> assign.departmentSpinner.getAdapter() != null);

		// Row 1 of the class spinner is the class with department Id 2, as the stored
		// R_DepartmentId below shows.
		choose(assign, R.id.my_spin_class, 1);
		assertEquals("一年级(2)班", ((TextView) assign.departmentSpinner.getSelectedView()).getText().toString());
		// Row 0 of the subject spinner is subject Id 1, stored with the title checked below.
		choose(assign, R.id.my_spin_modle, 0);
		assign.findViewById(R.id.submit_ibt).performClick();
		// Empty content is refused on the client with a toast, before any call.
		assertEquals("作业内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) assign.findViewById(R.id.edt_jx_zuoyexq)).setText("背诵古诗《静夜思》");
		assign.findViewById(R.id.submit_ibt).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject saved = saved("背诵古诗《静夜思》");
		assertEquals("语文作业", saved.get("Title").getAsString());
		assertEquals(2, saved.get("R_DepartmentId").getAsInt());
		assertEquals(1, saved.get("R_SubjectId").getAsInt());
		assertEquals(1, saved.get("TeacherId").getAsInt());

		// back on the list, a pull shows it first
		assign.finish();
		controller.restart().start().resume();
		// Called as a pull would call it; the two seconds of looper time let the posted reload
		// run.
		issued.onRefresh();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Newest first, so the new homework heads the reloaded list.
		waitFor(() -> "背诵古诗《静夜思》".equals(homework(issued.items.get(0)).getContext()));
		assertEquals("一年级(2)班", issued.items.get(0).get("class"));
	}

	@Test
	public void issuedListPagesAndOpensAnItem() throws Exception {
		// Twenty copies of seed row 2 with contents 练习1 to 练习20; the first page holds exactly
		// these 20, newest first.
		for (int i = 1; i <= 20; i++) {
			JsonObject row = server.find("homework", "Id", 2).deepCopy();
			row.addProperty("Id", server.nextId());
			row.addProperty("Context", "练习" + i);
			server.list("homework").add(row);
		}
		signIn("wangli");
		IssuedHomeworkListActivity issued = Robolectric.buildActivity(IssuedHomeworkListActivity.class).setup().get();
		waitFor(() -> issued.items.size() == 20);
		assertEquals("练习20", homework(issued.items.get(0)).getContext());
		assertEquals("练习1", homework(issued.items.get(19)).getContext());
		ListView list = (ListView) issued.findViewById(R.id.activity_listview);
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> issued.items.size() > 20);
		for (Map<String, Object> item : issued.items) {
			// No loaded page, the seed rows included, may show an item titled 数学作业.
			assertFalse(homework(item).Title.equals("数学作业"));
		}
		// a pull reloads them as one page; the page after it starts after them
		int all = issued.items.size();
		// Cleared so the wait below sees the refresh's own toast and not an older one.
		ShadowToast.reset();
		issued.onRefresh();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		LeaveTest.loadMore(list);
		// The footer returning to 查看更多 marks the end of the load-more started after the refresh.
		waitFor(() -> "查看更多".equals(LeaveTest.footer(list).getText().toString()));
		// The load after the refresh brings no row twice.
		assertEquals(all, issued.items.size());

		// the class-2 Chinese homework of the seed, shown read only with its class and subject
		View row = list.getAdapter().getView(issued.items.size(), null, list);
		assertEquals("语文作业", ((TextView) row.findViewById(R.id.listitem_item2_txt)).getText().toString());
		row.findViewById(R.id.listview_item3_rl).performClick();
		AssignHomeworkActivity detail = (AssignHomeworkActivity) started(issued);
		waitFor(() -> detail.departmentSpinner.getSelectedView() != null);
		assertEquals("朗读课文《小蝌蚪找妈妈》三遍", text(detail, R.id.edt_jx_zuoyexq));
		assertEquals("一年级(2)班", ((TextView) detail.departmentSpinner.getSelectedView()).getText().toString());
		assertEquals("语文", ((TextView) detail.subjectSpinner.getSelectedView()).getText().toString());
		// In read-only detail mode the submit button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.submit_ibt).getVisibility());
	}

	@Test
	public void parentReadsTheClassHomework() throws Exception {
		JsonObject row = server.find("homework", "Id", 3).deepCopy();
		row.addProperty("Id", server.nextId());
		row.addProperty("Context", "<p>观察<b>月亮</b>的形状</p>");
		// A later AddDate than the seed rows, so the copy sorts first, as the next asserts check.
		row.addProperty("AddDate", "2026-12-16 17:20:00");
		server.list("homework").add(row);
		Activity home = signIn("zhangxm");
		// the home's minute timer would run on into later tests
		new Instrumentation().callActivityOnStop(home);
		HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
		waitFor(() -> homework.homeworkList.size() > 0);
		assertEquals("<p>观察<b>月亮</b>的形状</p>", homework.homeworkList.get(0).getContext());
		for (Hw_Homework hw : homework.homeworkList) {
			// Only homework of department 1, the parent's class, is listed.
			assertEquals(1, hw.getR_DepartmentId());
		}

		ListView list = (ListView) homework.findViewById(R.id.xListView);
		// Each row has a details button that opens the detail screen.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_details).performClick();
		Activity detail = started(homework);
		assertEquals("语文作业", text(detail, R.id.home_work_detail_title));
		assertTrue(text(detail, R.id.home_work_detail_time).contains("12-16"));
		CharSequence content = ((TextView) detail.findViewById(R.id.home_work_detail_content)).getText();
		// The HTML content is rendered: the tags are gone and the bold part is a single StyleSpan.
		assertEquals("观察月亮的形状", content.toString().trim());
		assertEquals(1, ((Spanned) content).getSpans(0, content.length(), StyleSpan.class).length);
	}

	@Test
	public void issuedListLoadsAfterAFailedFirstPageAndEmptiesWhenAllIsRemoved() throws Exception {
		// The test removes rows, so it starts and ends on the seed store.
		server.reset();
		try {
			signIn("wangli");
			StubServer.Method search = LeaveTest.refuse("SearchIssuedHw_Homework");
			IssuedHomeworkListActivity issued = Robolectric.buildActivity(IssuedHomeworkListActivity.class).setup().get();
			waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
			server.method("SearchIssuedHw_Homework", search);
			// no list is shown yet to pull: its listener is called as a pull would
			issued.onLoadMore();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			// The seed holds two homework rows issued by this teacher.
			waitFor(() -> issued.items.size() == 2);

			LeaveTest.refuse("SearchIssuedHw_Homework");
			LeaveTest.loadMore(issued.listView);
			waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
			server.method("SearchIssuedHw_Homework", search);
			// A failed load-more still ends, and the footer can be used again.
			assertEquals("查看更多", LeaveTest.footer(issued.listView).getText().toString());

			// all of it removed on the server, a pull empties the list
			server.list("homework").asList().removeIf(e -> e.getAsJsonObject().get("TeacherId").getAsInt() == 1);
			issued.onRefresh();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			waitFor(() -> issued.items.isEmpty());
		} finally {
			server.reset();
		}
	}

	@Test
	public void parentListLoadsAfterAFailedFirstPageAndKeepsItsPages() throws Exception {
		server.reset();
		// Twenty-one copies of seed row 1, which with the seed rows of that class gives 23, enough
		// for a full first page of 20 and a second of 3.
		for (int i = 1; i <= 21; i++) {
			JsonObject row = server.find("homework", "Id", 1).deepCopy();
			row.addProperty("Id", server.nextId());
			row.addProperty("Context", "口算" + i);
			server.list("homework").add(row);
		}
		try {
			Activity home = signIn("zhangxm");
			new Instrumentation().callActivityOnStop(home);
			StubServer.Method search = LeaveTest.refuse("SearchHw_Homework");
			HomeworkActivity homework = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
			waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
			server.method("SearchHw_Homework", search);
			// no list is shown yet to pull: its listener is called as a pull would
			homework.onLoadMore();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			// The first page holds 20 rows.
			waitFor(() -> homework.homeworkList.size() == 20);

			ListView list = homework.listView;
			LeaveTest.refuse("SearchHw_Homework");
			LeaveTest.loadMore(list);
			waitFor(() -> "数据加载失败!".equals(ShadowToast.getTextOfLatestToast()));
			server.method("SearchHw_Homework", search);
			assertEquals("查看更多", LeaveTest.footer(list).getText().toString());
			LeaveTest.loadMore(list);
			// The second page adds the other 3 rows.
			waitFor(() -> homework.homeworkList.size() == 23);

			// a pull reloads them as one page, and the page after it starts after them, also when a pull fails
			for (boolean fail : new boolean[] { false, true }) {
				if (fail)
					LeaveTest.refuse("SearchHw_Homework");
				ShadowToast.reset();
				homework.onRefresh();
				ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
				waitFor(() -> ShadowToast.getLatestToast() != null);
				// Put back before the load-more, so only the refresh is refused.
				server.method("SearchHw_Homework", search);
				ShadowToast.reset();
				LeaveTest.loadMore(list);
				waitFor(() -> ShadowToast.getLatestToast() != null);
				assertEquals(23, homework.homeworkList.size());
			}
		} finally {
			server.reset();
		}
	}

	/** Signs in; a toast left by an earlier screen of the test would end login()'s wait early. */
	private static Activity signIn(String name) throws Exception {
		return login(name, "123456");
	}

	/** Opens a spinner's list and picks a row. */
	private static void choose(Activity screen, int spinner, int row) {
		screen.findViewById(spinner).performClick();
		// Under Robolectric the spinner's click shows its rows as an AlertDialog list; clicking a
		// row there selects it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		// Runs the main looper so the selection callbacks fire before the caller reads the
		// spinner.
		ShadowLooper.idleMainLooper();
	}

	private static Hw_Homework homework(Map<String, Object> item) {
		// Each list item keeps its entity under the "homework" key.
		return (Hw_Homework) item.get("homework");
	}

	/**
	 * Returns the first server homework row with exactly this content, or null if none has it.
	 */
	private static JsonObject saved(String content) {
		for (JsonElement e : server.list("homework")) {
			if (content.equals(e.getAsJsonObject().get("Context").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
