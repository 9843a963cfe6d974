/*
 * Walks a type 22 watch's scene modes from the settings tab. The list screen shows the current
 * mode, mode 3's editor changes its levels and its start box, and saving the list writes the
 * result to the stub server's watchScenes entry for the device. The list screen is built through a
 * controller so that the editor's result intent can be handed back with newIntent.
 */
package com.fenlatix.smartcampus.watch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.activity.SceneModeActivity;
import com.google.gson.JsonObject;

import cc.velleza.core.view.MySeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The watch's scene modes: the current one is selected, a mode's levels are edited and saved. */
public class SceneModeTest extends WatchCase {

	@Test
	public void editAndSaveFromSettings() throws Exception {
		Activity home = login("zhangxm", "123456");
		home.findViewById(R.id.bottombar_set).performClick();
		Activity settings = started(home);
		settings.findViewById(R.id.sceneModeSetItem).performClick();
		ActivityController<SceneModeActivity> controller = Robolectric
				.buildActivity(SceneModeActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		SceneModeActivity modes = controller.get();
		RadioButton school = modes.findViewById(R.id.moderadio2), outside = modes.findViewById(R.id.moderadio3);
		// At first, mode 2 is the device's current mode.
		waitFor(school::isChecked);

		// moderelative3 opens the editor for mode 3, whose stored call and push levels are 100 and
		// 90.
		modes.findViewById(R.id.moderelative3).performClick();
		Activity edit = started(modes);
		MySeekBar call = edit.findViewById(R.id.cvBar), push = edit.findViewById(R.id.pvBar);
		assertEquals(100, call.getProgress());
		assertEquals(90, push.getProgress());
		CheckBox start = edit.findViewById(R.id.modeCheckBox);
		// Checking the box makes mode 3 current, which is why moderadio3 becomes checked once the
		// result comes back.
		start.setChecked(true);
		call.setSeekBarProgress(55);
		((android.view.ViewGroup) edit.findViewById(R.id.template_footer)).getChildAt(0).performClick();
		// the phone hands it to the open screen's onNewIntent, as its launch mode says
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, edit.getPackageManager().getActivityInfo(modes.getComponentName(), 0).launchMode);
		controller.newIntent(shadowOf(edit).getNextStartedActivity());
		waitFor(outside::isChecked);

		((android.view.ViewGroup) modes.findViewById(R.id.template_footer)).getChildAt(0).performClick();
		toast("保存设置成功!");
		JsonObject saved = server.state.getAsJsonObject("watchScenes").getAsJsonObject("860000000000011");
		// The server should now hold current mode 3, with the bar's 55 as its CV and 80 as its SV.
		assertEquals(3, saved.get("CModel").getAsInt());
		assertEquals(55, saved.getAsJsonObject("M3").get("CV").getAsInt());
		assertEquals(80, saved.getAsJsonObject("M3").get("SV").getAsInt());
		controller.destroy();
	}
}
