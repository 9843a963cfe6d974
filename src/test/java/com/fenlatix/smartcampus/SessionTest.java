/*
 * Tests signing in, the bottom tab bar, logging out, the menu-key dialog and signing in again
 * after idle time. Sign-in leaves state in several places the tests read directly: VellezaConfig
 * static fields, saved settings read through config, MyApplication.chache and
 * NetHelper.cookieStore; signedOut checks that logging out clears them. The idle tests set
 * VellezaConfig.lastOperateTime 21 minutes back and empty the cookie store, so the next request
 * has to sign in again. A test that changes a shared server record puts it back in a finally
 * block.
 */
package com.fenlatix.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlatix.smartcampus.activity.*;
import com.fenlatix.smartcampus.common.MyApplication;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.view.MyDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends ServerCase {

	private final Context app = RuntimeEnvironment.getApplication();

	private <T> T config(String key, Class<T> type) {
		// Reads a saved setting as the given type through VellezaConfig.
		return VellezaConfig.getFromConfig(app, key, type);
	}

	@Test
	public void parentAndTeacherSignInAndAWrongPasswordIsRefused() throws Exception {
		// The login screen is built by hand rather than through login, so the refused attempt can
		// be watched: the error toast shows, the screen stays open and nothing starts.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userName)).setText("zhangxm");
		((EditText) login.findViewById(R.id.passWord)).setText("654321");
		login.findViewById(R.id.but_login).performClick();
		waitFor(() -> ShadowToast.showedToast("用户名或密码错误!"));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		ShadowToast.reset();
		JsonObject account = server.find("users", "LoginName", "zhangxm");
		// With the token removed, the comparison below only passes if this sign-in made the server
		// store a new one.
		account.remove("Token");
		assertTrue(login("zhangxm", "123456") instanceof MainActivity);
		assertEquals(VellezaConfig.ROLE_PARENTS, (int) VellezaConfig.USER_ROLE);
		assertEquals(22, VellezaConfig.CurDeviceType);
		assertEquals("123456", config("user", R_Users.class).getPassWord());
		assertEquals("zhangxm", ((R_Users) MyApplication.chache.get("user")).getLoginName());
		assertEquals("True", config("hasLogined", String.class));
		assertEquals(account.get("Token").getAsString(), config("Token", String.class));
		// The saved cookie store holds the server's session cookie first.
		assertEquals("ASP.NET_SessionId", config("cookies", BasicCookieStore.class).getCookies().get(0).getName());

		ShadowToast.reset();
		assertTrue(login("wangli", "123456") instanceof MainActivity);
		assertEquals(VellezaConfig.ROLE_TEACHER, (int) VellezaConfig.USER_ROLE);
		// A teacher gets the teacher role and a device type of -1.
		assertEquals(-1, VellezaConfig.CurDeviceType);
	}

	@Test
	public void bottomBarOpensEachTabAndShowsItSelected() throws Exception {
		int[] tabs = { R.id.tab_1, R.id.tabbtn_childguardian, R.id.ivUserInfo, R.id.tab_message, R.id.bottombar_set };
		Activity from = login("zhangxm", "123456");
		// The parent's home hides the user-info tab.
		assertEquals(View.GONE, from.findViewById(R.id.ivUserInfo).getVisibility());
		List<ActivityController<? extends Activity>> opened = new ArrayList<>();
		Class<?>[] screens = { ChildGuardianActivity.class, MessageCenterActivity.class, SystemSetActivity.class,
				MainActivity.class };
		// order picks the tab clicked at each step and screens[i] is the screen it must open; step
		// 0 clicks tabs[1] into ChildGuardianActivity and step 3 clicks tabs[0] back to
		// MainActivity.
		int[] order = { 1, 3, 4, 0 };
		for (int i = 0; i < order.length; i++) {
			from.findViewById(tabs[order[i]]).performClick();
			Intent intent = shadowOf(from).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			opened.add(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup());
			// The next click comes from the screen just opened, so each screen's own bar is
			// tested.
			from = opened.get(i).get();
			for (int tab : tabs) {
				// Only the tab that opened this screen is selected.
				assertEquals(tab == tabs[order[i]], from.findViewById(tab).isSelected());
			}
		}
		// a teacher has the personal centre in place of the child guardian
		ShadowToast.reset();
		from = login("wangli", "123456");
		// For a teacher the child guardian tab is hidden and the user-info tab opens the personal
		// centre.
		assertEquals(View.GONE, from.findViewById(R.id.tabbtn_childguardian).getVisibility());
		from.findViewById(R.id.ivUserInfo).performClick();
		opened.add(Robolectric.buildActivity(PersonalCenterActivity.class, shadowOf(from).getNextStartedActivity()).setup());
		// Index 4 is the personal centre, added after the four parent screens.
		assertTrue(opened.get(4).get().findViewById(R.id.ivUserInfo).isSelected());
		for (ActivityController<? extends Activity> c : opened) {
			// Each opened screen is torn down so it does not stay alive into later tests.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void logoutClearsTheSessionAndSigningInAgainWorks() throws Exception {
		Activity home = login("lixh", "123456");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Signing in as this user schedules one alarm; logging out must cancel it.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		((ViewGroup) home.findViewById(R.id.template_footer)).getChildAt(0).performClick();
		signedOut(home);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		ShadowToast.reset();
		assertTrue(login("lixh", "123456") instanceof MainActivity);
		assertEquals("True", config("hasLogined", String.class));
	}

	private void signedOut(Activity home) {
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertNull(NetHelper.cookieStore);
		assertNull(config("cookies", BasicCookieStore.class));
		assertEquals("False", config("hasLogined", String.class));
		assertNull(MyApplication.chache.get("user"));
		// The pop-message service is stopped by its action name.
		assertEquals(VellezaConfig.APP_PACKAGE_NAME + ".SERVICE_POP_MESSAGE",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
	}

	@Test
	public void aCallAfterTwentyIdleMinutesSignsInAgainAndGoesOn() throws Exception {
		login("zhangxm", "123456");
		JsonObject account = server.find("users", "LoginName", "zhangxm");
		// With the token gone, finding it again later proves the app signed in a second time.
		account.remove("Token");
		// the server has forgotten the session: calls are refused until the app signs in again
		NetHelper.cookieStore.clear();
		// 21 minutes back passes the twenty-minute idle limit.
		VellezaConfig.lastOperateTime = System.currentTimeMillis() - 21 * 60 * 1000;
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		TextView name = home.get().findViewById(R.id.tv_deviceName);
		// The device name shows only after the call made after signing in again succeeds.
		waitFor(() -> name.getText().toString().equals("设备名称:张小明的手表"));
		assertTrue(account.has("Token"));
		assertFalse(NetHelper.cookieStore.getCookies().isEmpty());
		home.pause().stop().destroy();
	}

	@Test
	public void aCallAfterTwentyIdleMinutesWhoseSignInIsRefusedFailsAndItsThreadEnds() throws Exception {
		login("zhangxm", "123456");
		JsonObject account = server.find("users", "LoginName", "zhangxm");
		// the session is forgotten and the password was changed elsewhere: signing in again fails
		NetHelper.cookieStore.clear();
		// With the server password changed, signing in again is refused; the finally block puts it
		// back.
		account.addProperty("PassWord", "654321");
		VellezaConfig.lastOperateTime = System.currentTimeMillis() - 21 * 60 * 1000;
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			// the banner request fails as any failed request does, with an empty banner
			ViewGroup banner = home.get().findViewById(R.id.ad_gallery_container);
			// One child in the banner container is the empty banner any failed request leaves.
			waitFor(() -> banner.getChildCount() == 1);
			// Waits until no thread named DeviceBusiness is alive, so the failed call's thread has
			// ended.
			waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("DeviceBusiness")));
		} finally {
			account.addProperty("PassWord", "123456");
			// Resetting the idle time lets later tests skip the sign-in-again path.
			VellezaConfig.lastOperateTime = 0;
			home.pause().stop().destroy();
		}
	}

	@Test
	public void menuKeyBuildsTheMenuFirstThenShowsItAndItsEntriesWork() throws Exception {
		Activity home = login("zhangxm", "123456");
		Dialog menu = menu(home);
		// The logout entry closes the menu and leaves the same state as the footer logout.
		button(menu, "注销").performClick();
		assertFalse(menu.isShowing());
		signedOut(home);

		ShadowToast.reset();
		home = login("zhangxm", "123456");
		Activity other = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		menu = menu(home);
		button(menu, "退出").performClick();
		// The exit entry finishes every open screen, including one opened apart from home, and
		// starts nothing.
		assertTrue(home.isFinishing() && other.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());

		// the login screen has no menu
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Dialog last = ShadowDialog.getLatestDialog();
		menuKey(login);
		menuKey(login);
		// Two presses on the login screen show no new dialog.
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	/** Presses the menu key twice: the first press builds the menu, the second shows it. */
	private Dialog menu(Activity activity) {
		Dialog last = ShadowDialog.getLatestDialog();
		// After the first press the latest dialog must be unchanged: pressing builds the menu but
		// does not show it.
		menuKey(activity);
		assertSame(last, ShadowDialog.getLatestDialog());
		menuKey(activity);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof MyDialog && menu.isShowing());
		return menu;
	}

	private void menuKey(Activity activity) {
		// Sending the key through the decor view lets the activity's own key handling see it.
		View window = activity.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	private Button button(Dialog dialog, String text) {
		// The menu's buttons are the children of the first view inside the dialog's content.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
				return (Button) buttons.getChildAt(i);
			}
		}
		// The error names the button text that was not found.
		throw new AssertionError(text);
	}
}
