package com.fenlatix.smartcampus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlatix.smartcampus.activity.*;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.google.gson.JsonObject;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ServerCase {

	@Test
	public void menuFollowsRoleAndDeviceTypeAndEachTileOpensItsScreen() throws Exception {
		tiles("zhangxm", MySchoolmateActivity.class, MyTeacherActivity.class, CurriculumTableActivity.class,
				LeaveActivity.class, CheckWorkActivity.class, ExamActivity.class, HomeworkActivity.class,
				MoreFunctionsActivity.class);
		tiles("wangli", MyClassActivity.class, LeaveManageActivity.class, CurriculumTableActivity.class,
				TeachingSubjectActivity.class, IssuedHomeworkListActivity.class, ReleasingNoticeActivity.class,
				AnnouncementActivity.class, ActivityActivity.class);
		Activity home = tiles("lixh", GaoDeElectronicFenceListActivity.class, GaodeMapActivity.class,
				CheckWorkActivity.class, AlarmClockActivity.class);
		// 27: the fifth tile records a voice message, the last three are hidden
		home.findViewById(R.id.rl_4).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		for (int id : new int[] { R.id.rl_5, R.id.rl_6, R.id.rl_7 }) {
			assertEquals(View.INVISIBLE, home.findViewById(id).getVisibility());
		}
		// a role the menu does not know is refused
		VellezaConfig.USER_ROLE = VellezaConfig.ROLE_TEACHER;
		VellezaConfig.CurDeviceType = 22;
		ActivityController<MainActivity> refused = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(refused.get().isFinishing());
		assertTrue(ShadowToast.showedToast("无效的登录!"));
		refused.destroy();
	}

	private Activity tiles(String user, Class<?>... screens) throws Exception {
		Activity home = login(user, "123456");
		for (int i = 0; i < screens.length; i++) {
			home.findViewById(R.id.class.getField("rl_" + i).getInt(null)).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(
					screens[i].asSubclass(Activity.class), intent).setup();
			assertFalse(screens[i].getSimpleName(), screen.get().isFinishing());
			if (screen.get() instanceof AlarmClockActivity) {
				// its clocks answer while it is open, not later on the next user's screens
				ListView clocks = screen.get().findViewById(R.id.alarm_clock_item_list_view);
				waitFor(() -> clocks.getAdapter() != null);
			}
			screen.pause().stop().destroy();
		}
		return home;
	}

	@Test
	public void deviceBlockAndBannerComeFromTheServerAndRefreshWhenTheHomeComesBack() throws Exception {
		login("zhangxm", "123456");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		TextView name = home.findViewById(R.id.tv_deviceName);
		waitFor(() -> name.getText().toString().equals("设备名称:张小明的手表"));
		assertEquals("描述:儿童定位手表(22型)", ((TextView) home.findViewById(R.id.tv_description)).getText().toString());
		assertTrue(home.findViewById(R.id.device_info_layout).isEnabled());
		ViewGroup banner = home.findViewById(R.id.ad_gallery_container);
		waitFor(() -> banner.getChildCount() == 1
				&& ((ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getDrawable() != null);
		// a picture opens its page
		((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
		String page = shadowOf(home).getNextStartedActivity().getDataString();
		assertEquals(server.url("/pages/banner-1.html"), page);
		assertTrue(new String(new URL(page).openStream().readAllBytes(), "UTF-8").contains("冬季运动会"));
		// the device block opens the map
		home.findViewById(R.id.device_info_layout).performClick();
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(GaodeMapActivity.class.getName(), map.getComponent().getClassName());

		// the child guardian tab takes the device requests; back on the home its timer shows the change
		home.findViewById(R.id.tabbtn_childguardian).performClick();
		ActivityController<? extends Activity> guardian = Robolectric.buildActivity(ChildGuardianActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		controller.pause().stop();
		JsonObject device = server.find("devices", "SerialNumber", "860000000000011");
		device.addProperty("DeviceName", "小明的新手表");
		guardian.get().findViewById(R.id.tab_1).performClick();
		controller.newIntent(shadowOf(guardian.get()).getNextStartedActivity()).restart().resume();
		try {
			waitFor(() -> name.getText().toString().equals("设备名称:小明的新手表"));
		} finally {
			device.addProperty("DeviceName", "张小明的手表");
			guardian.pause().stop().destroy();
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void aFailedBannerRequestLeavesTheHomeWithoutPictures() throws Exception {
		login("zhangxm", "123456");
		// the session is over and the stored user gone: the banner request fails with an error
		VellezaConfig.putInConfig(RuntimeEnvironment.getApplication(), "user", null);
		VellezaConfig.lastOperateTime = System.currentTimeMillis() - 21 * 60 * 1000;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup banner = controller.get().findViewById(R.id.ad_gallery_container);
		try {
			waitFor(() -> banner.getChildCount() == 1);
			ViewGroup dots = (ViewGroup) ((ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(1)).getChildAt(1);
			assertEquals(0, dots.getChildCount());
			assertFalse(controller.get().isFinishing());
		} finally {
			VellezaConfig.lastOperateTime = 0;
			controller.pause().stop().destroy();
		}
	}
}
