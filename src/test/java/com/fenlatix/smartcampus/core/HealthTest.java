/*
 * Exercises the core library's health screens for a band device. home signs in and makes the band
 * current. open runs a menu operation through VehicleTest.run and builds the activity named in the
 * intent it started, since the test has to create that screen itself. The screens load
 * measurements from the fake server's shx009Data and from per-measurement files. The tests wait on
 * view text and on the chart's dataset, which a timer keeps redrawing. chart reads the first
 * series under the dataset's monitor.
 */
package com.fenlatix.smartcampus.core;

import static com.fenlatix.smartcampus.core.VehicleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Arrays;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The health screens of the core library for a heart band, opened from their functions of the menu. */
public class HealthTest extends ServerCase {

	static final String BAND = "860000000000031";

	@After
	public void noDevice() {
		// Runs after each test so no later test starts with the band current.
		VellezaConfig.CurDevice = null;
	}

	/** Signs in and makes the band the current device; returns the home. */
	static Activity home() throws Exception {
		Activity home = login("wangli", "123456");
		VehicleTest.current(BAND);
		return home;
	}

	/** Creates the screen the menu function opens, as the system would. */
	static ActivityController<? extends Activity> open(Activity home, String operation) throws Exception {
		VehicleTest.run(home, operation);
		Intent intent = shadowOf(home).getNextStartedActivity();
		// asSubclass checks the named class is an Activity before it is built; setup brings it to
		// resumed.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	/** The values the screen's chart holds, read between two frames. */
	static double[] chart(Activity a) {
		// The chart view is the first child of ll_chart; anything else there makes the cast throw.
		XYMultipleSeriesDataset data = ((GraphicalView) ((ViewGroup) a.findViewById(R.id.ll_chart)).getChildAt(0)).getDataset();
		// Holding the dataset's monitor keeps code that locks the same object from changing the
		// series mid-copy.
		synchronized (data) {
			// With no series yet, the result is an empty array rather than an exception.
			XYSeries series = data.getSeriesCount() == 0 ? null : data.getSeriesAt(0);
			double[] y = new double[series == null ? 0 : series.getItemCount()];
			for (int i = 0; i < y.length; i++) {
				y[i] = series.getY(i);
			}
			return y;
		}
	}

	static double max(Activity a) {
		// An empty chart gives 0.
		return Arrays.stream(chart(a)).max().orElse(0);
	}

	@Test
	public void heartRateOfTheLatestMeasurementDrawnAndAnEarlierOneLoadedFromItsFile() throws Exception {
		Activity home = home();
		ActivityController<? extends Activity> c = open(home, "GetSHX009DataEntityBySerialnumber1");
		Activity a = c.get();
		waitFor(() -> "74".equals(text(a, "tv_avg_heart")));
		assertEquals("2026-12-16 07:30:00", text(a, "tv_datetime"));
		assertEquals("16", text(a, "tv_breathing_rate"));
		assertEquals("809", text(a, "tv_heart_interval"));
		// The cache file is named from the serial and the measurement time, 2026-12-16 07:30:00
		// giving 20261216073000.
		assertTrue(new File(a.getCacheDir(), "860000000000031_20261216073000.dat").exists());
		// the timer draws 25 points of the samples, moving on by one a frame
		waitFor(() -> chart(a).length == 25 && chart(a)[0] == 75);
		// Stepping left shows the earlier measurement, which is read from its file.
		a.findViewById(R.id.left).performClick();
		waitFor(() -> "66".equals(text(a, "tv_avg_heart")));
		assertEquals("2026-12-15 21:30:00", text(a, "tv_datetime"));
		assertEquals("897", text(a, "tv_heart_interval"));
		waitFor(() -> chart(a).length == 25 && chart(a)[0] == 68);
		c.pause().stop().destroy();
	}

	@Test
	public void eachOpeningReadsTheCurrentBandsHistoryFromTheServer() throws Exception {
		Activity home = home();
		Activity first = open(home, "GetSHX009DataEntityBySerialnumber1").get();
		waitFor(() -> "74".equals(text(first, "tv_avg_heart")));
		JsonObject newer = JsonParser.parseString("{\"FileName\": \"" + BAND + "_20261216090000.dat\", \"Datetime\": \"2026-12-16 09:00:00\", "
				+ "\"HeartRate\": [80, 80], \"RespiratoryRate\": [15], \"HeartAge\": [33], \"AveRelaxationLevel\": [80], \"Raw\": [0, 1.3, 0]}").getAsJsonObject();
		// The newer measurement is added to the server's list for the band and removed in finally
		// so other tests see the usual data.
		JsonArray measurements = server.state.getAsJsonObject("shx009Data").getAsJsonArray(BAND);
		measurements.add(newer);
		try {
			Activity ecg = open(home, "GetSHX009DataEntityBySerialnumber2").get();
			// The ECG screen draws the newest measurement, whose Raw peak is 1.3.
			waitFor(() -> max(ecg) == 1.3);
			assertEquals("2026-12-16 09:00:00", text(ecg, "tv_datetime"));
			VehicleTest.current("860000000000023");
			Activity moreInfo = open(home, "GetSHX009DataEntityBySerialnumber3").get();
			// For a device with no measurements, the screen still closes its loading dialog and
			// leaves the date empty.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("", text(moreInfo, "tv_date"));
			VehicleTest.current(BAND);
			Activity heart = open(home, "GetSHX009DataEntityBySerialnumber1").get();
			// Reopening for the band shows the newer heart rate, so each opening fetches again.
			waitFor(() -> "80".equals(text(heart, "tv_avg_heart")));
		} finally {
			measurements.remove(newer);
		}
	}

	@Test
	public void ecgCurveDrawnFromTheLatestAndFromAnEarlierFile() throws Exception {
		Activity home = home();
		ActivityController<? extends Activity> c = open(home, "GetSHX009DataEntityBySerialnumber2");
		Activity a = c.get();
		// The ECG chart holds 1000 points; the latest measurement peaks at 1.2 and the earlier one
		// at 1.25.
		waitFor(() -> chart(a).length == 1000 && max(a) == 1.2);
		assertEquals("2026-12-16 07:30:00", text(a, "tv_datetime"));
		a.findViewById(R.id.left).performClick();
		waitFor(() -> chart(a).length == 1000 && max(a) == 1.25);
		assertEquals("2026-12-15 21:30:00", text(a, "tv_datetime"));
		// the device list belongs to other projects: in this app the title opens nothing
		a.findViewById(R.id.title_name).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		c.pause().stop().destroy();
	}

	@Test
	public void moreInfoAndPressureShowTheMeasurementsFindings() throws Exception {
		Activity home = home();
		ActivityController<? extends Activity> c = open(home, "GetSHX009DataEntityBySerialnumber3");
		Activity a = c.get();
		// Relaxation shows with a percent sign and heart age with its unit suffix.
		waitFor(() -> "63%".equals(text(a, "tv_rex")));
		assertEquals("74", text(a, "tv_avg_text"));
		assertEquals("16", text(a, "tv_avg_breat"));
		assertEquals("809", text(a, "tv_xdt2"));
		assertEquals("34岁", text(a, "tv_heart_age"));
		assertEquals("2026-12-16 07:30:00", text(a, "tv_date"));
		waitFor(() -> chart(a).length == 25);
		// img_pre_date steps to the earlier measurement on this screen.
		a.findViewById(R.id.img_pre_date).performClick();
		waitFor(() -> "71%".equals(text(a, "tv_rex")));
		assertEquals("14", text(a, "tv_avg_breat"));
		assertEquals("36岁", text(a, "tv_heart_age"));
		a.findViewById(R.id.title_name).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		c.pause().stop().destroy();

		Activity pressure = open(home, "GetSHX009DataEntityBySerialnumber4").get();
		// The pressure screen shows the same 63% relaxation in its tip.
		waitFor(() -> "平均放松度:63%".equals(text(pressure, "tv_pressure_tip")));
	}

	@Test
	public void aMeasurementWithoutHeartRateOrCurveEndsItsLoadingAndARefetchWithThemIsShown() throws Exception {
		Activity home = home();
		// Both fetches answer only an average heart rate, with no curve data.
		JsonArray rows = JsonParser.parseString("[{\"Key\": \"AverageHeartRate\", \"ListValue\": [70.0]}]").getAsJsonArray();
		server.method("GetSHX009DataEntityBySerialnumber", call -> rows);
		server.method("GetSHX009DataEntityByFileName", call -> rows);
		String[][] screens = { { "GetSHX009DataEntityBySerialnumber1", "left" }, { "GetSHX009DataEntityBySerialnumber2", "left" },
				{ "GetSHX009DataEntityBySerialnumber3", "img_pre_date" } };
		for (String[] screen : screens) {
			Activity a = open(home, screen[0]).get();
			// Each screen, and each step back, must close its loading dialog even with this data.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			a.findViewById(a.getResources().getIdentifier(screen[1], "id", a.getPackageName())).performClick();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// Resetting the server makes the regular answers come back for the final opening.
		server.reset();
		// the cached newest measurement has no heart rate; the server's has
		Activity heart = open(home, "GetSHX009DataEntityBySerialnumber1").get();
		waitFor(() -> "74".equals(text(heart, "tv_avg_heart")) && chart(heart).length > 0);
	}

	@Test
	public void stepsOfTheDayAndTheReportByDayWeekAndMonth() throws Exception {
		Activity home = home();
		Activity now = open(home, "GetSHX009PedometerCur").get();
		waitFor(() -> "3260".equals(text(now, "tv_passometer_count")));
		// Duration and calories come from the same fetch; values keep five decimals.
		assertEquals("42分钟", text(now, "tv_time_value"));
		assertEquals("130.40000", text(now, "tv_reliang_value"));
		// In the expected values, distance is steps × 0.0006 each time: 3260 gives 1.956, 14870
		// gives 8.922, 19080 gives 11.448.
		assertEquals("1.95600", text(now, "tv_mil_value"));
		Activity report = open(home, "GetSHX009PedometerReport").get();
		waitFor(() -> "3260".equals(text(report, "tv_passomerter_count")));
		// The week and month buttons reload the totals, and each wait is on the new step count.
		report.findViewById(R.id.btn_week).performClick();
		waitFor(() -> "14870".equals(text(report, "tv_passomerter_count")));
		assertEquals("8.92200", text(report, "tv_mil_count"));
		report.findViewById(R.id.btn_month).performClick();
		waitFor(() -> "19080".equals(text(report, "tv_passomerter_count")));
		assertEquals("11.44800", text(report, "tv_mil_count"));
	}
}
