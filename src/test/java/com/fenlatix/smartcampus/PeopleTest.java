/*
 * Tests the screens that list people and subjects by signing in against the shared stub server,
 * opening a home tile with SchoolInfoTest.tile and reading the list rows the screen builds. rows
 * waits until the list has an adapter and the loading dialog is closed, then joins chosen text
 * views of each enabled row into one string per row. chat taps a data row and checks that the
 * intent it started opens PopMessageActivity with type 3. Tests that edit shared server records
 * either add fresh ones or undo the edit in a finally block.
 */
package com.fenlatix.smartcampus;

import static com.fenlatix.smartcampus.SchoolInfoTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.smartcampus.activity.MyStudentActivity;
import com.fenlatix.smartcampus.activity.PopMessageActivity;
import com.fenlatix.smartcampus.common.NetHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PeopleTest extends ServerCase {

	/** The rows' texts (the given views of each, joined), once the list has its adapter and the loading is closed. */
	static List<String> rows(Activity screen, int listId, int... views) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		// An adapter being set is the sign that the reply was handled; the dialog check after it
		// needs the screen to have shown a dialog.
		waitFor(() -> list.getAdapter() != null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Positions the adapter reports as disabled, such as a header, are left out, so result
			// indexes count data rows only.
			if (adapter.isEnabled(i)) {
				View row = adapter.getView(i, null, list);
				StringBuilder text = new StringBuilder();
				for (int id : views) {
					// A space goes in only once the text is non-empty; views reading "A" and "B"
					// give "A B", but an empty first text gives "B" with no leading space.
					text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
				}
				rows.add(text.toString());
			}
		}
		return rows;
	}

	/** Taps a row of a list with a header row; returns the chat it opened. */
	static Intent chat(Activity screen, int listId, int row) {
		ListView list = (ListView) screen.findViewById(listId);
		// Position row + 1 steps over the header, so row 0 taps the first data row.
		list.performItemClick(null, row + 1, row + 1);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(PopMessageActivity.class.getName(), intent.getComponent().getClassName());
		// The extra must be an Integer 3 to equal the boxed literal.
		assertEquals(3, intent.getSerializableExtra("type"));
		return intent;
	}

	static int age(int year, int month, int day) {
		// Whole years from the birth date to today, so the expected row text follows the date the
		// test runs; a birth date five years and one day ago gives 5.
		return Period.between(LocalDate.of(year, month, day), LocalDate.now()).getYears();
	}

	@Test
	public void teacherOpensAClassItsStudentsAndAFamilyChat() throws Exception {
		Activity classes = tile(login("wangli", "123456"), 0);
		assertEquals("[一年级(1)班, 一年级(2)班]", rows(classes, R.id.view_list, R.id.className).toString());
		ListView list = (ListView) classes.findViewById(R.id.view_list);
		// The class opens through the enter view inside the row, not through an item click on the
		// list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.top_item_right_enter).performClick();
		Activity students = started(classes);
		assertTrue(students instanceof MyStudentActivity);
		assertEquals("[张小明 ♂ 男 " + age(2018, 5, 20) + ", 李小红 ♀ 女 " + age(2018, 9, 2) + "]",
				rows(students, R.id.view_list, R.id.top_item_title, R.id.top_item_desc1, R.id.top_item_desc2).toString());
		ListView studentList = (ListView) students.findViewById(R.id.view_list);
		ImageView icon = (ImageView) studentList.getAdapter().getView(1, null, studentList).findViewById(R.id.top_item_icon);
		// Waits until the row's icon holds a loaded bitmap 64 pixels wide.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64);
		// Data row 1 is the second student.
		Intent intent = chat(students, R.id.view_list, 1);
		assertEquals("860000000000012", intent.getStringExtra("fromSerialnumber"));
		assertEquals("李小红", intent.getStringExtra("fromName"));
		Activity chat = Robolectric.buildActivity(PopMessageActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.action_bottom_layout).getVisibility());

		// a row recycled from the first class opens the second
		list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.top_item_right_enter).performClick();
		assertEquals("[陈佳乐 ♂ 男 --]", rows(started(classes), R.id.view_list, R.id.top_item_title, R.id.top_item_desc1,
				R.id.top_item_desc2).toString());
	}

	@Test
	public void parentSeesSchoolmatesWithoutTheChild() throws Exception {
		Activity mates = tile(login("zhangxm", "123456"), 0);
		// Only one schoolmate is listed; the parent's own child is not among them.
		assertEquals("[李小红]", rows(mates, R.id.view_list, R.id.top_item_title).toString());
		assertEquals("12", chat(mates, R.id.view_list, 0).getStringExtra("fromId"));
	}

	@Test
	public void parentSeesTheClassTeachers() throws Exception {
		Activity teachers = tile(login("zhangxm", "123456"), 1);
		// A teacher without a signature shows the word null after the label.
		assertEquals("[王丽 ♀ 女 签名:用心教书, 赵刚 ♂ 男 签名:null]",
				rows(teachers, R.id.lv_Teacher, R.id.T_Name, R.id.T_Sex, R.id.T_Signature).toString());
		assertEquals("zhaogang", chat(teachers, R.id.lv_Teacher, 1).getStringExtra("fromSerialnumber"));
	}

	@Test
	public void peopleWithoutAPictureAreListed() throws Exception {
		// find returns the live server record, so setting the picture to JSON null affects every
		// reply until the finally block removes the key.
		server.find("users", "Id", 12).add("U_ImageUrl", JsonNull.INSTANCE);
		server.find("users", "Id", 2).add("U_ImageUrl", JsonNull.INSTANCE);
		try {
			Activity home = login("zhangxm", "123456");
			assertEquals("[李小红]", rows(tile(home, 0), R.id.view_list, R.id.top_item_title).toString());
			assertEquals("[王丽, 赵刚]", rows(tile(home, 1), R.id.lv_Teacher, R.id.T_Name).toString());
			Activity classes = tile(login("wangli", "123456"), 0);
			rows(classes, R.id.view_list, R.id.className);
			ListView list = (ListView) classes.findViewById(R.id.view_list);
			list.getAdapter().getView(0, null, list).findViewById(R.id.top_item_right_enter).performClick();
			// With no picture, both students are still listed.
			assertEquals("[张小明, 李小红]", rows(started(classes), R.id.view_list, R.id.top_item_title).toString());
		} finally {
			server.find("users", "Id", 12).remove("U_ImageUrl");
			server.find("users", "Id", 2).remove("U_ImageUrl");
		}
	}

	@Test
	public void teacherSeesSubjectsByClass() throws Exception {
		Activity subjects = tile(login("zhaogang", "123456"), 3);
		// Each row's name carries the class before the subject.
		assertEquals("[一年级(1)班 数学, 一年级(1)班 英语]", rows(subjects, R.id.subjectListView, R.id.subjectName).toString());
	}

	@Test
	public void emptyAndFailedReplies() throws Exception {
		JsonObject teacher = new JsonObject();
		// A fresh id keeps the new login name from clashing with seeded users.
		teacher.addProperty("Id", server.nextId());
		teacher.addProperty("LoginName", "newteacher" + teacher.get("Id"));
		teacher.addProperty("PassWord", "123456");
		teacher.addProperty("UserName", "刘燕");
		teacher.addProperty("IsTeacher", true);
		// The empty department list gives the teacher no classes.
		teacher.add("R_DepartmentList", new JsonArray());
		server.list("users").add(teacher);
		Activity home = login(teacher.get("LoginName").getAsString(), "123456");
		// Reset after login so only toasts from the screens opened below are seen.
		ShadowToast.reset();
		Activity subjects = tile(home, 3);
		assertTrue(rows(subjects, R.id.subjectListView, R.id.subjectName).isEmpty());
		assertEquals("数据加载完毕!", ShadowToast.getTextOfLatestToast());
		// An empty subject reply shows the loaded toast and sets the body background to login_bg.
		assertEquals(R.drawable.login_bg, shadowOf(subjects.findViewById(R.id.template_body).getBackground()).getCreatedFromResId());
		ShadowToast.reset();
		Activity classes = tile(home, 0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The class request for this teacher fails, so the failure toast shows and no adapter is
		// set.
		assertEquals("数据加载失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) classes.findViewById(R.id.view_list)).getAdapter());

		// Dropping the cookie store loses the session, so the same subjects request now fails
		// instead of coming back empty.
		NetHelper.cookieStore = null;
		ShadowToast.reset();
		Activity failed = tile(home, 3);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("数据加载失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) failed.findViewById(R.id.subjectListView)).getAdapter());
	}
}
