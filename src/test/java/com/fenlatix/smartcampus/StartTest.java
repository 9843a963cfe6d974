/*
 * Launches the app through AppStart and checks that the splash screen stays open for five seconds,
 * then gives way to the login screen.
 */
package com.fenlatix.smartcampus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenlatix.smartcampus.activity.LoginActivity;
import com.fenlatix.smartcampus.activity.RunLoadingActivity;
import com.fenlatix.smartcampus.common.MyApplication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends ServerCase {

	@Test
	public void launcherShowsSplashForFiveSecondsThenLogin() throws Exception {
		// The activity list is cleared so screens left by earlier tests do not affect the launch.
		MyApplication.activityList.clear();
		Activity splash = AppStart.launch();
		assertTrue(splash instanceof RunLoadingActivity);
		assertFalse(splash.isFinishing());

		ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
		// At 4900 ms the splash has started nothing yet; the next 100 ms reaches the five-second
		// mark.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

		Activity login = AppStart.next(splash);
		assertTrue(login instanceof LoginActivity);
		// The splash must finish once it hands over to login.
		assertTrue(splash.isFinishing());
		assertNotNull(login.findViewById(R.id.but_login));
	}
}
