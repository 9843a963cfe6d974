/*
 * Exercises the settings tab of the app and the screens reached from it, against the test server's
 * records. `settings` logs in and opens the tab from the bottom bar. Screens opened for a result
 * are built by the test from the started intent, and results are passed back with newIntent. Tests
 * that change server users or configs restore them in finally blocks.
 */
package com.fenlatix.smartcampus.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.activity.AboutMeActivity;
import com.fenlatix.smartcampus.activity.AlarmClockActivity;
import com.fenlatix.smartcampus.activity.ImageShowerActivity;
import com.fenlatix.smartcampus.activity.LanguageSettings;
import com.fenlatix.smartcampus.activity.LoginActivity;
import com.fenlatix.smartcampus.activity.MainActivity;
import com.fenlatix.smartcampus.activity.MessageCenterActivity;
import com.fenlatix.smartcampus.activity.ModePasswordActivity;
import com.fenlatix.smartcampus.activity.PersonalCenterActivity;
import com.fenlatix.smartcampus.activity.SceneModeActivity;
import com.fenlatix.smartcampus.common.NetHelper;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.R_Users;
import com.fenlatix.smartcampus.view.SwitchView;
import com.fenlatix.smartcampus.view.ZoomImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** System settings, personal centre, password, language, picture viewer. */
public class SettingsTest extends ServerCase {

	private static Activity settings(String name, String password) throws Exception {
		Activity home = login(name, password);
		// The bottom bar's settings button starts the settings screen from home.
		home.findViewById(R.id.bottombar_set).performClick();
		return started(home);
	}

	@Test
	public void settingsShowTheUserAndSwitchPushAndClassTime() throws Exception {
		// The class-time flag is set in the watch's config before login, so settings load it as
		// on.
		JsonObject config = server.find("devices", "SerialNumber", "860000000000011").getAsJsonObject("SHX007Device_Config");
		config.addProperty("IsClassTimeOpen", true);
		Activity set = settings("zhangxm", "123456");
		assertEquals("张小明 ♂ 男 860000000000011", ((TextView) set.findViewById(R.id.userName)).getText() + " "
				+ ((TextView) set.findViewById(R.id.sex)).getText() + " " + ((TextView) set.findViewById(R.id.serialNumber)).getText());
		ImageView avatar = set.findViewById(R.id.avatar);
		// The avatar loads late; the wait ends once a 64-pixel-wide bitmap is shown.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);

		SwitchView classTime = set.findViewById(R.id.classTimeSwitch);
		waitFor(() -> classTime.getSwitchStatus());
		ShadowToast.reset();
		// Turning class time off queues a command and clears the flag in the server config.
		classTime.performClick();
		waitFor(() -> "命令已经加入队列".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(config.get("IsClassTimeOpen").getAsBoolean());

		SwitchView push = set.findViewById(R.id.messagePushSwitch);
		AlarmManager alarms = (AlarmManager) set.getSystemService(Context.ALARM_SERVICE);
		shadowOf(set.getApplication()).clearStartedServices(); // LogService, started with the app
		// Turning push on starts the pop-message service, stores isMessagePush true and schedules
		// an alarm. Turning it off stops that service, stores false and leaves no alarms.
		push.performClick();
		assertEquals(VellezaConfig.APP_PACKAGE_NAME + ".SERVICE_POP_MESSAGE", shadowOf(set.getApplication()).getNextStartedService().getAction());
		assertEquals(true, VellezaConfig.getFromConfig(set, "isMessagePush", Boolean.class));
		assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
		push.performClick();
		assertEquals(VellezaConfig.APP_PACKAGE_NAME + ".SERVICE_POP_MESSAGE", shadowOf(set.getApplication()).getNextStoppedService().getAction());
		assertEquals(false, VellezaConfig.getFromConfig(set, "isMessagePush", Boolean.class));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void settingsEntriesClearCacheCheckUpdateAndBack() throws Exception {
		Activity set = settings("zhangxm", "123456");
		int[] items = { R.id.personalCenterItem, R.id.alarmClockItem, R.id.sceneModeSetItem, R.id.modePasswordSetItem,
				R.id.messageCenterItem, R.id.languageSetItem, R.id.aboutItem };
		Class<?>[] screens = { PersonalCenterActivity.class, AlarmClockActivity.class, SceneModeActivity.class,
				ModePasswordActivity.class, MessageCenterActivity.class, LanguageSettings.class, AboutMeActivity.class };
		// Items and screens are paired by index, so both arrays must keep the same length and
		// order.
		for (int i = 0; i < items.length; i++) {
			set.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}

		set.findViewById(R.id.checkUpdateItem).performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		// A file in the cache dir lets the test see that clearing empties it.
		assertTrue(new File(set.getCacheDir(), "img_cached").createNewFile());
		set.findViewById(R.id.clearCacheItem).performClick();
		// Clearing waits for the dialog's positive button. It also removes the stored
		// isMessagePush setting, which then reads null.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, set.getCacheDir().list().length);
		assertNull(VellezaConfig.getFromConfig(set, "isMessagePush", Boolean.class));

		// Back goes to the main screen and finishes settings.
		set.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
	}

	@Test
	public void personalCentreEditsAFieldAndSavesItOrShowsAnotherUser() throws Exception {
		JsonObject user = server.find("users", "LoginName", "wangli");
		// A deep copy keeps the user's original fields for the restore in finally.
		JsonObject before = user.deepCopy();
		try {
			Activity home = login("wangli", "123456");
			home.findViewById(R.id.ivUserInfo).performClick();
			ActivityController<PersonalCenterActivity> centre = Robolectric.buildActivity(PersonalCenterActivity.class,
					shadowOf(home).getNextStartedActivity()).setup();
			TextView tel = centre.get().findViewById(R.id.telView);
			assertEquals("13800000001", tel.getText().toString());

			// The phone row opens an edit template holding the current value.
			centre.get().findViewById(R.id.telLayout).performClick();
			Activity edit = started(centre.get());
			EditText value = edit.findViewById(R.id.simple_update_template_value);
			assertEquals("13800000001", value.getText().toString());
			value.setText("13811112222");
			// The edit screen's save returns an intent, which newIntent delivers to the centre to
			// update the phone view.
			footerButton(edit).performClick();
			centre.newIntent(shadowOf(edit).getNextStartedActivity());
			assertEquals("13811112222", tel.getText().toString());

			ShadowToast.reset();
			// The centre's own save writes the change to the server while keeping the name.
			footerButton(centre.get()).performClick();
			waitFor(() -> "个人信息修改成功!".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("13811112222", user.get("Tel").getAsString());
			assertEquals("王丽", user.get("UserName").getAsString());

			// as the chat screen opens it with the other party
			R_Users other = new R_Users();
			other.UserName = "李小红";
			// An R_Users extra, as the chat screen passes it, makes the centre show that user
			// instead of the signed-in one.
			Intent intent = new Intent(home, PersonalCenterActivity.class).putExtra("UserInfo", other);
			Activity shown = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
			assertEquals("李小红", ((TextView) shown.findViewById(R.id.userNameView)).getText().toString());
		} finally {
			// Puts back every original property; properties the test added but the record lacked
			// before would stay.
			for (Map.Entry<String, JsonElement> e : before.entrySet()) {
				user.add(e.getKey(), e.getValue());
			}
		}
	}

	private static View footerButton(Activity activity) {
		ViewGroup footer = activity.findViewById(R.id.template_footer);
		// The footer's last child is its save button.
		return footer.getChildAt(footer.getChildCount() - 1);
	}

	@Test
	public void passwordChangeChecksTheEntriesThenSignsOut() throws Exception {
		try {
			Activity set = settings("lixh", "123456");
			set.findViewById(R.id.modePasswordSetItem).performClick();
			Activity change = started(set);
			EditText old = change.findViewById(R.id.old_passward), pwd = change.findViewById(R.id.new_passward),
					repeat = change.findViewById(R.id.confirm_passward);
			// A wrong old password and then a mismatched repeat are each refused, and the server
			// keeps 123456.
			old.setText("12345");
			pwd.setText("654321");
			repeat.setText("654321");
			change.findViewById(R.id.btn_submit).performClick();
			assertEquals("密码与原密码不一致", ShadowToast.getTextOfLatestToast());
			old.setText("123456");
			repeat.setText("654320");
			change.findViewById(R.id.btn_submit).performClick();
			assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
			assertEquals("123456", server.find("users", "LoginName", "lixh").get("PassWord").getAsString());

			repeat.setText("654321");
			change.findViewById(R.id.btn_submit).performClick();
			// On success the login screen opens and the cookie store is cleared.
			waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
			assertNull(NetHelper.cookieStore);

			// The old password then fails and the new one logs in; finally puts 123456 back for
			// other tests.
			login("lixh", "123456");
			assertEquals("用户名或密码错误!", ShadowToast.getTextOfLatestToast());
			assertTrue(login("lixh", "654321") instanceof MainActivity);
		} finally {
			server.find("users", "LoginName", "lixh").addProperty("PassWord", "123456");
		}
	}

	@Test
	public void languageChoiceShowsTheScreensInThatLanguage() throws Exception {
		Activity set = settings("zhangxm", "123456");
		set.findViewById(R.id.languageSetItem).performClick();
		Activity language = started(set);
		// Item 7 switches to English; the language and settings screens finish and settings
		// restarts.
		language.findViewById(R.id.language_item_7).performClick();
		Activity again = started(language);
		assertTrue(language.isFinishing() && set.isFinishing());
		assertEquals("Settings", again.getString(R.string.label_settings));
		assertEquals("Home", ((TextView) again.findViewById(R.id.tab_1)).getText().toString());
		// A fresh login also shows the English labels.
		assertEquals("My classmates", ((TextView) login("zhangxm", "123456").findViewById(R.id.tv_0)).getText().toString());

		// Item 5 gives traditional Chinese; item 4 brings back 系统设置.
		again.findViewById(R.id.language_item_5).performClick();
		again = started(again);
		assertEquals("系統設定", again.getString(R.string.label_settings));
		again.findViewById(R.id.language_item_4).performClick();
		assertEquals("系统设置", started(again).getString(R.string.label_settings));
	}

	@Test
	public void pictureViewerShowsTheFileScaledAndZooms() throws Exception {
		Activity home = login("zhangxm", "123456");
		File file = new File(home.getCacheDir(), "photo.png");
		// Writes a 1200 by 900 PNG; the viewer shows it scaled to 300 by 225.
		ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", file);
		Intent intent = new Intent(home, ImageShowerActivity.class).putExtra("imgPath", file.getPath());
		ZoomImageView view = Robolectric.buildActivity(ImageShowerActivity.class, intent).setup().get().findViewById(R.id.imageShower);
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals("300x225", bitmap.getWidth() + "x" + bitmap.getHeight());

		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// Index 0 of the image matrix is its x scale after fitting.
		float fitted = values[0];
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			// Two fingers start 20 px apart on the diagonal and spread by 40 px a step, ending at
			// 50 and 270.
			at[0].x = at[0].y = 150 - i * 20;
			at[1].x = at[1].y = 170 + i * 20;
			// The first step sends ACTION_DOWN for one finger, then a pointer-down for the second
			// finger at index 1; later steps move both.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			if (i == 0) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
			}
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		view.getImageMatrix().getValues(values);
		// The pinch must raise the scale to more than 1.5 times the fitted one.
		assertTrue(values[0] > fitted * 1.5f);
	}
}
