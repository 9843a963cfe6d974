/*
 * Drives the vehicle screens of the core library under Robolectric against the test server's
 * records. Each test logs in, makes a device current through VellezaConfig.CurDevice, and opens a
 * screen by reflectively invoking the ApiAction method named after a menu operation. It then
 * checks what the screen shows and what reaches the server's lists. `run` reads that static
 * current device, so `current` must come before `open`, and the @After hook clears it. Tests that
 * change shared server records or static search data put them back in finally blocks.
 */
package com.fenlatix.smartcampus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.fenlatix.smartcampus.R;
import com.fenlatix.smartcampus.ServerCase;
import com.fenlatix.smartcampus.common.VellezaConfig;
import com.fenlatix.smartcampus.entity.MobileDevicAndLocation;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import cc.velleza.core.activity.shoukuxing.ActivityAmapNavigationInput;
import cc.velleza.core.activity.shoukuxing.App_FoundListActivity;
import cc.velleza.core.activity.shoukuxing.DRS_SelectTypeActivity;
import cc.velleza.core.config.Api;
import cc.velleza.core.config.ApiAction;

/** The vehicle screens of the core library, opened from their functions of the device menu. */
public class VehicleTest extends ServerCase {

	/**
	 * Serial of the device the tests treat as the bus; its server record carries the
	 * SHX913Device_Config that `config` reads, and the screens name it "1号校车".
	 */
	static final String BUS = "860000000000025";

	/** Makes the device of that serial the current one, as the device list does. */
	static void current(String serial) {
		// Gson builds a new object from the server record, so later edits to that record reach the
		// current device only if this runs again.
		VellezaConfig.CurDevice = new Gson().fromJson(server.find("devices", "SerialNumber", serial), MobileDevicAndLocation.class);
	}

	/** No device stays current for the tests that follow. */
	@After
	public void noDevice() {
		// The field is static and lives across tests in the same JVM, so a device left here would
		// be picked up by the next test's menu calls.
		VellezaConfig.CurDevice = null;
	}

	/** Runs the menu function of that operation name for the current device, as the menu does. */
	static void run(Activity menu, String operation) throws Exception {
		// Builds the same map the menu passes: the action derived from the operation's generated
		// API id, and the current device's serial, which throws if no device is current.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", Api.getDOI(Api.generateApiId(operation)));
		map.put("Serialnumber", VellezaConfig.CurDevice.getSerialnumber());
		// The ApiAction method has the operation's own name and takes (Context, Map); a name with
		// no such method fails here with NoSuchMethodException, and setAccessible lets the call
		// reach it even when it is not public.
		Method method = ApiAction.class.getDeclaredMethod(operation, Context.class, Map.class);
		method.setAccessible(true);
		method.invoke(new ApiAction<Object>(), menu, map);
	}

	/** The screen the menu function opens. */
	static Activity open(Activity menu, String operation) throws Exception {
		run(menu, operation);
		// The function launches its screen from the menu activity, so the started activity is
		// taken from there.
		return started(menu);
	}

	static String text(Activity a, String id) {
		// Resolves the view id by its resource name at run time; a name not in the screen's layout
		// gives a null view and a NullPointerException.
		return ((TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
	}

	static int count(ListView list) {
		// Counts only data rows, so header and footer views are subtracted: an adapter of 22 with
		// one header and one footer gives 20. -1 marks a list with no adapter yet, so a wait for 0
		// rows is not met before the adapter is set.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void toast(String text) throws InterruptedException {
		// Resetting after the match means a second call with the same text needs a new toast.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The phone's location service reports where it is. */
	static void fix(Context context) {
		// A GPS fix stamped now; the navigation test measures distances from it, and the add test
		// expects the saved point's Lat to be 30.2755.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.2755);
		here.setLongitude(120.1612);
		here.setTime(System.currentTimeMillis());
		// Listeners registered on the GPS provider of that context's LocationManager receive this
		// fix.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** Picks the type 学校 and the speed 30 on the two add screens; returns what the save shows. */
	static String addSchool30(Activity type) throws Exception {
		((GridView) type.findViewById(R.id.gv_select_type)).performItemClick(null, 24, 0);
		// Clicking a type opens the speed screen, which is taken from the type screen.
		Activity speed = started(type);
		((GridView) speed.findViewById(R.id.gv_speed_select)).performItemClick(null, 1, 0);
		// Takes whatever toast the speed click brings, success or failure, and resets it so the
		// next call starts clean.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String shown = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return shown;
	}

	@Test
	public void speedCamerasListedAndOneAddedWhereThePhoneIs() throws Exception {
		Activity home = login("zhangxm", "123456");
		current(BUS);
		Activity edog = open(home, "EDOGAdd");
		assertEquals("1号校车", text(edog, "txt_device"));
		JsonArray points = server.list("edogs");
		// Counts the points whose LoginName matches VellezaConfig.GPS_LoginName; the list first
		// shows only those, and the list button switches it to all of them.
		int all = points.size(), mine = 0;
		for (JsonElement p : points) {
			mine += p.getAsJsonObject().get("LoginName").getAsString().equals(VellezaConfig.GPS_LoginName) ? 1 : 0;
		}
		ListView list = edog.findViewById(R.id.xlist);
		// An effectively final copy of `mine`, so the lambda can capture it.
		int added = mine;
		waitFor(() -> count(list) == added);
		edog.findViewById(R.id.btn_edog_list).performClick();
		waitFor(() -> count(list) == all);
		// 20 a page: a pull reloads the first page, 查看更多 brings the next
		for (int i = 0; i < 20; i++) {
			// Appends 20 copies of the first point to the array the server pages through. This
			// fills a first page of 20 and leaves rows for a second page, so a list of N points
			// shows 20 after the pull and N + 20 after 查看更多.
			points.add(points.get(0).deepCopy());
		}
		long t = SystemClock.uptimeMillis();
		// A downward drag from y 10 to y 400 acts as the pull. Idling the main looper for 2 s lets
		// the delayed refresh work run.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> count(list) == 20);
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> count(list) == all + 20);
		// Removes the copies so later counts, and the index `before` used below, see only the
		// seeded points.
		for (int i = 0; i < 20; i++) {
			points.remove(points.size() - 1);
		}

		// The device picker opens as a dialog holding its own list with the same id.
		edog.findViewById(R.id.img_doSelect).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView devices = dialog.findViewById(R.id.xlist);
		devices.performItemClick(null, 1, 0);
		assertEquals("张小明的手表", text(edog, "txt_device"));
		// Makes the bus current again so the add below runs for it, whatever the pick left in
		// VellezaConfig.CurDevice.
		current(BUS);

		edog.findViewById(R.id.btn_add).performClick();
		Activity type = started(edog);
		// The new point is expected at the end of the list, so `before` is also its index.
		int before = server.list("edogs").size();
		// without a fix of the phone the point has no place and is refused
		assertEquals(type.getString(R.string.opt_false), addSchool30(type));
		// With a fix delivered, the same add succeeds and stores the fix's latitude.
		fix(edog);
		assertEquals(type.getString(R.string.opt_success), addSchool30(type));
		assertEquals(before + 1, server.list("edogs").size());
		JsonObject saved = server.list("edogs").get(before).getAsJsonObject();
		assertEquals("学校", saved.get("Name").getAsString());
		assertEquals(30, saved.get("Speed").getAsInt());
		assertEquals(30.2755, saved.get("Lat").getAsDouble(), 1e-6);
		// leaving the type screen ends its requests for the phone's place
		ShadowLocationManager places = shadowOf((LocationManager) type.getSystemService(Context.LOCATION_SERVICE));
		// Builds and destroys a second instance of the type screen from the same intent; an
		// unchanged count of GPS requests means that instance removed every request it added.
		int requests = places.getLocationRequests(LocationManager.GPS_PROVIDER).size();
		Robolectric.buildActivity(DRS_SelectTypeActivity.class, type.getIntent()).setup().pause().stop().destroy();
		assertEquals(requests, places.getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void navigationRoutesToAPlaceFoundNearThePhone() throws Exception {
		Activity home = login("zhangxm", "123456");
		current(BUS);
		// MKSearch.places is static data the search returns, so it is cleared in the finally
		// block. From the fix at 30.2755, 120.1612, 中石化 lies about 500 m north and 115 m west,
		// roughly 512 m away, while 中石油 lies some 13.8 km north, beyond 5 km. The school's name
		// does not contain "加油站".
		MKSearch.places.add(place("中石化加油站", 30.2800, 120.1600));
		MKSearch.places.add(place("中石油加油站", 30.4000, 120.1600));
		MKSearch.places.add(place("阳光实验小学", 30.2741, 120.1551));
		fix(home);
		try {
			Activity navigation = open(home, "Navigation");
			// Before any search, the end shows the bus's name and place.
			assertEquals("1号校车 文三路与学院路口", text(navigation, "txt_end"));
			((EditText) navigation.findViewById(R.id.et_find)).setText("加油站");
			navigation.findViewById(R.id.btn_search_find).performClick();
			// The search screen is started for a result; Robolectric does not launch it, so the
			// test builds it from that intent.
			IntentForResult search = shadowOf(navigation).getNextStartedActivityForResult();
			Activity found = Robolectric.buildActivity(App_FoundListActivity.class, search.intent).setup().get();
			ListView list = found.findViewById(R.id.lv_searchresult);
			// the one within 5 km of the phone
			waitFor(() -> count(list) == 1);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("中石化加油站", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
			assertEquals("512m", ((TextView) row.findViewById(R.id.tv_long)).getText().toString());
			list.performItemClick(row, 0, 0);
			// Returns the found screen's result intent as RESULT_OK, which is how the navigation
			// screen learns the new end.
			shadowOf(navigation).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(found).getResultIntent());
			assertEquals("中石化加油站", text(navigation, "txt_end"));
			((ActivityAmapNavigationInput) navigation).doNavigation(null);
			toast("已规划1条路线");
			// Reads the private `routes` field reflectively; the first route's target latitude
			// 30.28 is the chosen station's.
			Field routes = ActivityAmapNavigationInput.class.getDeclaredField("routes");
			routes.setAccessible(true);
			LatLonPoint end = ((List<Route>) routes.get(navigation)).get(0).getTargetPos();
			assertEquals(30.28, end.getLatitude(), 1e-6);
		} finally {
			MKSearch.places.clear();
		}
	}

	static MKPoiInfo place(String name, double lat, double lng) {
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = name;
		poi.address = "杭州市";
		// GeoPoint takes microdegrees, and the cast truncates toward zero, so 30.28 gives
		// 30280000.
		poi.pt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		return poi;
	}

	static String cell(ListView list, int row, int id) {
		// Renders the row fresh with no view to reuse.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Whether a row's name, laid out at the list's width, shows in full. */
	static boolean nameFits(ListView list, int row) {
		View v = list.getAdapter().getView(row, null, list);
		// Measures the row at exactly the list's width with an unspecified height and lays it out,
		// so the list must already have a width.
		v.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		TextView name = v.findViewById(R.id.tv_name);
		// Content width is the view's width minus its total paddings, which include any compound
		// drawables; the name fits when that width is at least the text's measured width in its
		// own paint.
		return name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight() >= name.getPaint().measureText(name.getText().toString());
	}

	static String config(String field) {
		// Reads the bus's SHX913Device_Config from the server record as a string, so booleans come
		// back as "true" or "false".
		return server.find("devices", "SerialNumber", BUS).getAsJsonObject("SHX913Device_Config").get(field).getAsString();
	}

	@Test
	public void carTypeShownWithItsBrandAndAnotherOneSaved() throws Exception {
		Activity home = login("zhangxm", "123456");
		current(BUS);
		// the threads that fetch a brand picture, as the connection asks for its proxy
		List<Thread> fetchers = new ArrayList<>();
		// Wraps the default ProxySelector so that every connection to a /images/CarBrand/ path
		// records its thread before delegating to the original selector. The original is restored
		// in finally, before the assertions.
		ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (uri.getPath().startsWith("/images/CarBrand/")) {
					fetchers.add(Thread.currentThread());
				}
				return system.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		Activity car = open(home, "SetSHX913DOpt2");
		ImageView brand = car.findViewById(R.id.img_car_brand);
		try {
			waitFor(() -> "大众".equals(text(car, "tv_brand_name")));
			assertEquals("朗逸 1.6L 自动", text(car, "tv_car_type_name"));
			assertEquals("6.9L/100km", text(car, "tv_car_A15"));
			waitFor(() -> brand.getDrawable() != null);
		} finally {
			ProxySelector.setDefault(system);
		}
		// At least one picture was fetched, and none of the fetches ran on the main looper's
		// thread.
		assertTrue(!fetchers.isEmpty() && !fetchers.contains(Looper.getMainLooper().getThread()));
		EditText type = car.findViewById(R.id.edit_car_type);
		// An unknown type id is refused and CartTId keeps 1001; id 2001 is saved, and the brand
		// switches to 宇通 with its picture.
		type.setText("9999");
		car.findViewById(R.id.bt_ok).performClick();
		toast("操作失败");
		assertEquals("1001", config("CartTId"));
		type.setText("2001");
		car.findViewById(R.id.bt_ok).performClick();
		toast("操作成功");
		waitFor(() -> "宇通".equals(text(car, "tv_brand_name")));
		assertEquals("yutong.png", config("BrandImg"));
	}

	@Test
	public void smsAndVoiceCommandSentThroughTheWatch() throws Exception {
		Activity home = login("zhangxm", "123456");
		// A watch rather than the bus; SMS and voice commands are queued in the server's
		// watchCommands list.
		current("860000000000011");
		Activity sms = open(home, "SHX007SendSMS");
		sms.findViewById(R.id.btn_send_sms).performClick();
		toast("接收人不能为空!");
		((EditText) sms.findViewById(R.id.et_sms_receiver)).setText("13900000021");
		((EditText) sms.findViewById(R.id.et_sms_text)).setText("放学后在校门口等");
		sms.findViewById(R.id.btn_send_sms).performClick();
		toast("命令已经加入队列");
		// The new command is the last entry. Entries appended later show up when `commands` is
		// read again below.
		JsonArray commands = server.list("watchCommands");
		JsonObject sent = commands.get(commands.size() - 1).getAsJsonObject();
		assertEquals("SHX007SendSMS", sent.get("Method").getAsString());
		assertEquals("放学后在校门口等", sent.get("Data").getAsString());

		Activity voice = open(home, "SHX007SendSoundCommand");
		((EditText) voice.findViewById(R.id.txt_voice_command_text)).setText("该回家了");
		voice.findViewById(R.id.btn_send_voice_command).performClick();
		toast("语音指令发送成功");
		assertEquals("该回家了", commands.get(commands.size() - 1).getAsJsonObject().get("CommandText").getAsString());
		// an off-line watch takes no command
		current("860000000000013");
		// The same voice screen sends again after only the current device has changed.
		voice.findViewById(R.id.btn_send_voice_command).performClick();
		toast("语音指令发送失败");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void obdDataChecksFaultsTripsAlarmsAndDetailsOfTheBus() throws Exception {
		Activity home = login("wangli", "123456");
		current(BUS);
		ListView state = open(home, "GetOBDStateInfoDeviceState").findViewById(R.id.odb_list);
		waitFor(() -> count(state) == 4);
		assertEquals("值:11.2V", cell(state, 2, R.id.tv_value));
		ListView reports = open(home, "GetSHX913SHX913Resp").findViewById(R.id.odb_list);
		waitFor(() -> count(reports) == 3);
		assertEquals("名称:总里程", cell(reports, 0, R.id.tv_name));
		Activity check = open(home, "OBDphysicalexamination");
		ListView checks = check.findViewById(R.id.list_obd_check);
		waitFor(() -> count(checks) == 4);
		// Once the check results are listed, the progress view is gone.
		assertEquals(View.GONE, check.findViewById(R.id.lin_progress).getVisibility());
		assertEquals("值:偏低", cell(checks, 2, R.id.tv_value));
		assertEquals("值:正常", cell(checks, 0, R.id.tv_value));

		Activity faults = open(home, "SearchRep_OBDMilList");
		ListView codes = faults.findViewById(R.id.odb_list);
		((EditText) faults.findViewById(R.id.txt_start_date)).setText("2026-12-14");
		((EditText) faults.findViewById(R.id.txt_end_date)).setText("2026-12-14");
		faults.findViewById(R.id.btn_query).performClick();
		waitFor(() -> count(codes) == 1 && cell(codes, 0, R.id.tv_name).equals("名称:P0562"));
		assertTrue(nameFits(codes, 0));
		((EditText) faults.findViewById(R.id.txt_start_date)).setText("2026-11-01");
		faults.findViewById(R.id.btn_query).performClick();
		waitFor(() -> count(codes) == 2);

		ListView trips = open(home, "SearchDriverRecord").findViewById(R.id.lv_driver_record);
		waitFor(() -> count(trips) == 2);
		assertEquals("2026-12-16 07:00:00", cell(trips, 0, R.id.tv_start_time));
		assertEquals("2026-12-16 07:50:00", cell(trips, 0, R.id.tv_end_time));
		assertEquals("21.8km", cell(trips, 0, R.id.tv_mil));
		ListView alarms = open(home, "DeviceAlarm").findViewById(R.id.list);
		waitFor(() -> count(alarms) == 2);
		assertEquals("震动报警", cell(alarms, 0, R.id.alert_title));

		Activity gps = open(home, "GPSInfo");
		assertEquals("36.0km/h", text(gps, "tv_speed"));
		assertEquals("文三路与学院路口", text(gps, "tv_device_location"));
		Activity info = open(home, "DeviceInfo");
		waitFor(() -> BUS.equals(text(info, "tv_serialnumber")));
		assertEquals("1号校车", text(info, "tv_device_name"));
		assertEquals("2024-06-01", text(info, "tv_out_time"));
	}

	@Test
	public void safeSwitchesShowTheBusSettingsAndSaveAChange() throws Exception {
		Activity home = login("zhangxm", "123456");
		current(BUS);
		Activity safe = open(home, "SetSHX913DOpt1");
		ToggleButton vibrate = safe.findViewById(R.id.tgl_btn_vibrate), door = safe.findViewById(R.id.tgl_btn_door_open);
		// The vibrate switch is waited on as the sign that the bus's settings have loaded.
		waitFor(() -> vibrate.isChecked());
		door.performClick();
		toast("操作成功");
		// Saving the door switch leaves Vibrate true in the config as well.
		assertEquals("true", config("DoorOpen"));
		assertEquals("true", config("Vibrate"));
		// off line the bus takes no change, and the switch goes back
		JsonObject bus = server.find("devices", "SerialNumber", BUS);
		// A DeviceOnLineState of 1 makes the bus off line; 0 puts it back in finally.
		bus.addProperty("DeviceOnLineState", 1);
		try {
			door.performClick();
			toast("操作失败");
			assertTrue(door.isChecked());
			assertEquals("true", config("DoorOpen"));
		} finally {
			bus.addProperty("DeviceOnLineState", 0);
		}
	}
}
