/*
 * Tests the information screens end to end against the stub server: announcements, activities,
 * news, introduction, week meals, timetable, the more-functions tiles and the about screen. tile
 * clicks the home view whose id is named rl_ plus an index and builds the activity that click
 * started; more signs in, opens tile 7 and then one of its buttons. page waits for a WebView load,
 * fetches that page from the server and follows its first link through the view's WebViewClient,
 * checking that it loads in the same view. PeopleTest uses tile through a static import.
 */
package com.fenlatix.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.smartcampus.activity.AboutMeActivity;
import com.fenlatix.smartcampus.activity.AnnouncementActivity;
import com.fenlatix.smartcampus.activity.CurriculumTableActivity;
import com.fenlatix.smartcampus.activity.MoreFunctionsActivity;
import com.fenlatix.smartcampus.common.NetHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

public class SchoolInfoTest extends ServerCase {

	static Activity tile(Activity main, int i) throws Exception {
		// The id is looked up by its resource name, so tile index i means the view with id rl_i.
		main.findViewById(main.getResources().getIdentifier("rl_" + i, "id", main.getPackageName())).performClick();
		return started(main);
	}

	static Activity more(String user, int button) throws Exception {
		// Only a user whose tile 7 is the more-functions screen can use this; for a teacher the
		// same tile opens the activities screen.
		Activity more = tile(login(user, "123456"), 7);
		assertTrue(more instanceof MoreFunctionsActivity);
		more.findViewById(button).performClick();
		return started(more);
	}

	static String get(String url) throws Exception {
		// Reads the whole body as UTF-8; the stream is closed when the block ends.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Waits for the page the screen loads; a link on it loads in the same WebView. */
	static String page(Activity screen, int webViewId, String link) throws Exception {
		WebView web = (WebView) screen.findViewById(webViewId);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		String html = get(url);
		// Takes the text between the first href=" and the next "> after it; the 6 is the length of
		// href=". For an anchor whose href is /pages/b.html this gives /pages/b.html.
		String href = html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">", html.indexOf("href=\"")));
		// The link is read as a path from the server root: the loaded URL up to, but not
		// including, /pages/, with the href appended.
		String target = url.substring(0, url.indexOf("/pages/")) + href;
		// Returning true while the last loaded URL becomes the target shows the client itself
		// loads the link in the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, target));
		assertEquals(target, shadowOf(web).getLastLoadedUrl());
		assertTrue(get(target).contains(link));
		// The first page's HTML is returned, not the linked one.
		return html;
	}

	@Test
	public void announcementsShowTheSchoolsItemsAndLinksStayInside() throws Exception {
		JsonObject item = new JsonObject();
		item.addProperty("Id", server.nextId());
		item.addProperty("Title", "家长会通知");
		item.addProperty("Publisher", "一年级组");
		item.addProperty("CreateTime", "2026-12-15 08:00:00");
		item.addProperty("Content", "本周五下午召开家长会。");
		// The added item sits in the shared server list, so the page should show it next to the
		// seeded items.
		server.list("announcements").add(item);
		Activity screen = more("zhangxm", R.id.btn_my_notice);
		assertTrue(screen instanceof AnnouncementActivity);
		String html = page(screen, R.id.announcement_web_view, "学校定于12月20日举行冬季运动会");
		assertTrue(html.contains("家长会通知") && html.contains("元旦放假安排"));
	}

	@Test
	public void teacherOpensActivitiesFromHome() throws Exception {
		Activity screen = tile(login("wangli", "123456"), 7);
		// Tile 7 on a teacher's home opens the activities page directly.
		assertTrue(page(screen, R.id.activity_web_view, "月底评选“书香家庭”").contains("科技小制作展评"));
	}

	@Test
	public void schoolNews() throws Exception {
		Activity screen = more("zhangxm", R.id.btn_school_news);
		assertTrue(page(screen, R.id.sn_webview, "区中小学合唱比赛").contains("新图书馆正式开放"));
	}

	@Test
	public void introduction() throws Exception {
		Activity screen = more("chenjl", R.id.btn_introduction);
		WebView web = (WebView) screen.findViewById(R.id.webView);
		// The introduction page is only fetched and checked; no link is followed.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String html = get(shadowOf(web).getLastLoadedUrl());
		assertTrue(html.contains("阳光实验小学") && html.contains("快乐学习,健康成长"));
	}

	@Test
	public void weekMealsListedByDayAndOpenInDialog() throws Exception {
		Activity screen = more("chenjl", R.id.btn_ordering_meals);
		ListView list = (ListView) screen.findViewById(R.id.lv_meal);
		waitFor(() -> list.getAdapter() != null);
		// One row per school day, five in all.
		assertEquals(5, list.getAdapter().getCount());
		Calendar monday = Calendar.getInstance();
		monday.setFirstDayOfWeek(Calendar.MONDAY);
		// With Monday as the first day of the week, this gives the Monday of the current week; on
		// a Sunday that is six days earlier, not the next day.
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("星期一", ((TextView) row.findViewById(R.id.tv_week)).getText().toString());
		assertEquals(new SimpleDateFormat("MM月dd日").format(monday.getTime()),
				((TextView) row.findViewById(R.id.tv_date)).getText().toString());
		// Position 2 is the third row, so the dialog shows Wednesday's meals.
		list.performItemClick(row, 2, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("星期三", ((TextView) dialog.findViewById(R.id.meal_week)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.meal_content)).getText().toString().startsWith("早餐:小米粥"));
	}

	/**
	 * Waits for the first load before clicking the day tab, then reads time, lesson and third
	 * column from every row; that last column holds the teacher for a parent and the class for a
	 * teacher.
	 */
	static String[] lessons(Activity screen, int day) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.Curriculum_listView);
		waitFor(() -> list.getAdapter() != null);
		screen.findViewById(day).performClick();
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows[i] = ((TextView) row.findViewById(R.id.txtClassTime)).getText() + " "
					+ ((TextView) row.findViewById(R.id.txtLessonName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.txtTeacher)).getText();
		}
		return rows;
	}

	@Test
	public void parentSeesTheClassTimetable() throws Exception {
		Activity screen = tile(login("zhangxm", "123456"), 2);
		assertEquals("[08:00-08:40 语文 王丽, 08:50-09:30 数学 赵刚, 10:00-10:40 英语 赵刚, 14:00-14:40 语文 王丽]",
				java.util.Arrays.toString(lessons(screen, R.id.tab_monday)));
		// A day with no lessons leaves the adapter with no rows.
		assertEquals(0, lessons(screen, R.id.tab_sunday).length);
	}

	@Test
	public void teacherSeesOwnLessonsWithClasses() throws Exception {
		Activity screen = tile(login("wangli", "123456"), 2);
		assertTrue(screen instanceof CurriculumTableActivity);
		assertEquals("[08:00-08:40 语文 一年级(1)班, 08:50-09:30 语文 一年级(2)班]",
				java.util.Arrays.toString(lessons(screen, R.id.tab_wednessday)));
	}

	@Test
	public void withoutSessionTheScreensShowFailure() throws Exception {
		login("zhangxm", "123456");
		// The sign-in succeeds first; dropping the cookie store afterwards makes the screens' own
		// requests fail.
		NetHelper.cookieStore = null;
		ShadowToast.reset();
		Activity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("数据加载失败!", ShadowToast.getTextOfLatestToast());
		// The loading dialog must be closed again after a failure.
		assertFalse(((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		ShadowToast.reset();
		screen = Robolectric.buildActivity(CurriculumTableActivity.class).setup().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("数据加载失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ListView) screen.findViewById(R.id.Curriculum_listView)).getAdapter());
	}

	@Test
	public void moreFunctionsTilesOpenTheirScreens() throws Exception {
		Activity more = tile(login("zhangxm", "123456"), 7);
		// Each entry is a view id name and the activity class its click should start, split on the
		// space.
		String[] expected = { "btn_personal_center PersonalCenterActivity", "btn_growth_record GrowUpRecordActivity",
				"btn_my_notice AnnouncementActivity", "btn_my_activity ActivityActivity",
				"btn_school_news SchoolNewsActivity", "btn_introduction IntroductionActivity",
				"btn_ordering_meals WeekMealActivity", "btn_electronic_fence GaoDeElectronicFenceListActivity",
				"btn_student_track GaodeMapActivity", "btn_alarm_clock AlarmClockActivity",
				"btn_scene_mode SceneModeActivity", "btn_system_set SystemSetActivity" };
		for (String e : expected) {
			String[] pair = e.split(" ");
			more.findViewById(more.getResources().getIdentifier(pair[0], "id", more.getPackageName())).performClick();
			// The id name is the assert message, so a failure names the tile; taking each started
			// intent keeps the clicks apart.
			assertEquals(pair[0], "com.fenlatix.smartcampus.activity." + pair[1],
					shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aboutShowsThePackageVersion() throws Exception {
		Activity set = more("zhangxm", R.id.btn_system_set);
		set.findViewById(R.id.aboutItem).performClick();
		Activity about = started(set);
		assertTrue(about instanceof AboutMeActivity);
		// The version label comes from the package version.
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
	}
}
