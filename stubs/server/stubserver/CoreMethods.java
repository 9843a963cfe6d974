package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Core library: the function catalog and the device menu's commands. The catalog
 * ("deviceInterface") holds every function group and, per device type, the ids of its functions:
 * 22 and 27 are the watches, 8 a car tracker, 606 a car terminal, 913 an OBD terminal, 9 a health
 * band, 6 a plain tracker. The seeded devices of types 8, 606, 9 and 6 ("coreDevices") join the
 * devices at start. Commands go through WatchMethods (on line devices only, recorded) and store
 * what they set on the device's config, where the next GetDeviceDetial shows it.
 */
class CoreMethods {

	static final String QUEUED = WatchMethods.QUEUED;

	static void register(StubServer server) {
		server.list("devices").addAll((JsonArray) server.state.remove("coreDevices"));
		server.method("GetDeviceInterfaceData", call -> server.state.get("deviceInterface"));
		// 设防/撤防
		server.method("SheFang", call -> flag(server, call, "SHX008_DeviceConfig", "Defence", true));
		server.method("CheFang", call -> flag(server, call, "SHX008_DeviceConfig", "Defence", false));
		server.method("TianQinCall", call -> {
			WatchMethods.command(server, call);
			return QUEUED;
		});
		server.method("SHX008GetCurLocation", call -> WatchMethods.locate(server, password(server, call), QUEUED));
		server.method("SHX008ActivityGPS", call -> WatchMethods.locate(server, password(server, call), QUEUED));
		server.method("SHX008ElectricOpen", call -> flag(server, password(server, call), "SHX008_DeviceConfig", "ElectricOpen", true));
		server.method("SHX008ElectricClose", call -> flag(server, password(server, call), "SHX008_DeviceConfig", "ElectricOpen", false));
		server.method("SHX008SetCenter", call -> WatchMethods.set(server, call, "SHX008_DeviceConfig", "CenterNum", "CenterNum"));
		server.method("SHX008SetPhoneNumber", call -> WatchMethods.set(server, call, "SHX008_DeviceConfig",
				"SOSNum1", "SOSNum1", "SOSNum2", "SOSNum2", "SOSNum3", "SOSNum3", "SOSNum4", "SOSNum4"));
		// 确认后发送: 路况、话费、更新数据、重启、重置计步器
		for (String name : new String[] { "SHX606SendLuKuang", "SHX606SendBalance", "SHX606UpdateData", "SHX008Reset", "SHX009Resetdometer" }) {
			server.method(name, call -> {
				WatchMethods.command(server, call);
				return QUEUED;
			});
		}
		server.method("SHX606Rada", call -> WatchMethods.set(server, call, "SHX606Device_Config", "Isopen", "Radar"));
		server.method("SHX009SetPedometerTime", call -> WatchMethods.set(server, call, "SHX009Device_Config", "IsOpen", "PedometerOpen",
				"Time", "PedometerTime"));
		server.method("SHX009OpenHeartUI", call -> WatchMethods.set(server, call, "SHX009Device_Config", "IsOpen", "HeartOpen"));
		server.method("TianqinSetinterval", call -> WatchMethods.set(server, call, "SHX007Device_Config", "interval", "IntervalTime"));
		server.method("TianQinSetListen", call -> WatchMethods.set(server, call, "SHX007Device_Config", "PhoneNum", "ListenNum"));
		server.method("TianQinSetCenterNo", call -> WatchMethods.set(server, call, "SHX006Device_Config", "PhoneNum", "CenterNum"));
		server.method("SHX007SetTelephoneNumberforWiretapping", call -> WatchMethods.set(server, call, "SHX007Device_Config", "TelNumber", "ListenNum"));
		server.method("SHX007SetVibrateValue", call -> WatchMethods.set(server, call, "SHX007Device_Config", "value", "VibrateValue"));
		server.method("SHX007SetAuthorizedPhoneNumber1", call -> WatchMethods.set(server, call, "SHX007Device_Config", "PhoneNum", "AuthorizedNo1"));
		server.method("SHX007SetAuthorizedPhoneNumber2", call -> WatchMethods.set(server, call, "SHX007Device_Config", "PhoneNum", "AuthorizedNo2"));
		// the core's SOS groups send the binding numbers' keys under their own names
		for (String name : new String[] { "SHX007BatchSetSOSNum1", "SHX007BatchSetSOSNum2", "SHX007BatchSetSOSNum3" }) {
			server.method(name, call -> WatchMethods.set(server, call, "SHX007Device_Config", "KeySOSSMSNo", "KeySOSCallNo",
					"Key1SMSNo", "Key1CallNo", "Key2SMSNo", "Key2CallNo", "Key3SMSNo", "Key3CallNo", "Listen", "ListenNum"));
		}
	}

	/** A command that turns one thing of the device on or off. */
	static String flag(StubServer server, StubServer.Call call, String configName, String field, boolean on) {
		WatchMethods.config(WatchMethods.command(server, call), configName).addProperty(field, on);
		return QUEUED;
	}

	/** The call, when it carries the tracking account's password; else it is refused. */
	static StubServer.Call password(StubServer server, StubServer.Call call) {
		JsonObject account = server.state.getAsJsonObject("gpsAccount");
		if (!account.get("Password").getAsString().equals(call.str("Password"))) {
			throw new IllegalArgumentException("密码错误");
		}
		return call;
	}
}
