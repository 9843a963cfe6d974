package com.fenlatix.smartcampus;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cc.velleza.core.activity.DeviceDatailActivity;
import cc.velleza.core.config.VellezaCoreConfig;
import cc.velleza.core.entity.DeviceSearchOpt;
import cc.velleza.core.entity.MobileDevicAndLocation;
import cc.velleza.core.entity.MobileDevicAndLocationSet;
import cc.velleza.core.util.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The core library's caller (README, "Core library"): signs in as zhoujun, lists the account's
 * devices of type 8 through the library's device-list call, makes the first the current device as
 * a pick in DeviceListDialog does, opens its device menu and draws it into
 * target/screens/4-DeviceDatailActivity.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class CoreExample extends ServerCase {

	@Test
	public void deviceMenu() throws Exception {
		login("zhoujun", "123456");
		DeviceSearchOpt opt = new DeviceSearchOpt();
		opt.setLoginName((String) VellezaCoreConfig.getFieldValue(VellezaCoreConfig.getVellezaConfigClassName(), "GPS_LoginName"));
		opt.setPageIndex(1);
		opt.setPageSize(20);
		opt.setIncludLow(true);
		opt.setDeviceType(8);
		MobileDevicAndLocationSet devices = ApiClient.invokeWithParam("GetDeviceList", "Opt", opt, MobileDevicAndLocationSet.class);
		MobileDevicAndLocation device = devices.getRows().get(0);
		Class<?> appDevice = Class.forName(VellezaCoreConfig.APP_PACKAGE_NAME + ".entity.MobileDevicAndLocation");
		VellezaCoreConfig.setField(VellezaCoreConfig.getVellezaConfigClassName(), "CurDevice",
				VellezaCoreConfig.convertObjectToOtherPackage(appDevice, device));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDatailActivity.class)
				.putExtra("SerialNumber", device.getSerialnumber()).putExtra("DeviceTypeID", opt.getDeviceType());
		Activity menu = Robolectric.buildActivity(DeviceDatailActivity.class, intent).setup().get();
		TextView title = menu.findViewById(R.id.title_name);
		waitFor(() -> title.getText().length() > 0);
		AppStart.shot(menu, 4);
	}
}
