package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The child's watch: device commands and settings. A command goes to a device that is
 * on line only (else HTTP 500, which the app reads as a failure); it is recorded in "watchCommands"
 * and what it sets is stored on the device's SHX007Device_Config (type 22) or SHX520Device_Config
 * (type 27), under the field GetDeviceDetial shows. Clocks, scene modes and recordings are kept
 * per serial number in "watchClocks", "watchScenes" and "watchRecords".
 */
class WatchMethods {

	static final String QUEUED = "命令已经加入队列";

	static void register(StubServer server) {
		// 设备类型22
		server.method("SHX007SetGPSOpen", call -> set(server, call, "SHX007Device_Config", "IsOpen", "GPSState"));
		server.method("FireWall", call -> {
			JsonObject config = config(command(server, call), "SHX007Device_Config");
			config.addProperty("Fanghuoqiang", String.valueOf(Boolean.parseBoolean(call.str("type"))));
			return true;
		});
		server.method("SHX007RequestOneSingleLocationReport", call -> locate(server, call, QUEUED));
		server.method("SHX007SetTCITYEASYIntervalforContinuousTracking",
				call -> set(server, call, "SHX007Device_Config", "ConTimeSpan", "IntervalTime"));
		server.method("SHX007ListenPhone", call -> set(server, call, "SHX007Device_Config", "ListenPhone", "ListenNum"));
		server.method("SHX007BatchSetSOSNum", call -> set(server, call, "SHX007Device_Config", "KeySOSSMSNo", "KeySOSCallNo",
				"Key1SMSNo", "Key1CallNo", "Key2SMSNo", "Key2CallNo", "Key3SMSNo", "Key3CallNo", "Listen", "ListenNum"));
		server.method("SHX007ConfigOverSpeedAlarm", call -> set(server, call, "SHX007Device_Config", "Speed", "OverSpeed"));
		server.method("SHX007SetMovementAler", call -> set(server, call, "SHX007Device_Config", "Length", "MoveAlarm"));
		server.method("SHX007SendSoundCommand", call -> {
			command(server, call);
			return QUEUED;
		});
		server.method("SHX007Getalarmclock", call -> clocks(server, call, "SHX007AlarmClockEntity"));
		server.method("SHX007Setalarmclock", call -> saveClocks(server, call, "SHX007AlarmClock", "SHX007AlarmClockEntity"));
		server.method("SHX007GetScenemode", call -> {
			call.user();
			return server.state.getAsJsonObject("watchScenes").get(serial(call));
		});
		server.method("SHX007SetScenemode", call -> {
			command(server, call);
			server.state.getAsJsonObject("watchScenes").add(serial(call), call.obj("SHX007Scenemode"));
			return QUEUED;
		});
		// 设备类型27
		server.method("SHX520FireWallSetting", call -> {
			JsonObject config = config(command(server, call), "SHX520Device_Config");
			config.addProperty("Fanghuoqiang", String.valueOf(Boolean.parseBoolean(call.str("Flag"))));
			return QUEUED;
		});
		server.method("SHX520SigleAddressQuery", call -> locate(server, call, "0"));
		server.method("SHX520FindDevice", call -> {
			command(server, call);
			return QUEUED;
		});
		server.method("SHX520SetWorkMode", call -> {
			config(command(server, call), "SHX520Device_Config").addProperty("WorkMode", call.num("Mode"));
			return QUEUED;
		});
		server.method("SHX520SetInterval", call -> set(server, call, "SHX520Device_Config", "value", "Interval"));
		server.method("SHX520SetListenNo", call -> set(server, call, "SHX520Device_Config", "ListenNo", "ListenNo"));
		server.method("SHX520SetManyPhoneConfig", call -> set(server, call, "SHX520Device_Config",
				"ButtonNo1", "ButtonNo1", "ButtonNo2", "ButtonNo2", "SOSNo", "SOSNo", "ListenNo", "ListenNo"));
		server.method("SHX520Getalarmclock", call -> clocks(server, call, "SHX520AlarmClockEntity"));
		server.method("SHX5200SetAlarmclock", call -> saveClocks(server, call, "SHX520AlarmClock", "SHX520AlarmClockEntity"));
		server.method("SHX520StartRecord", call -> {
			JsonObject device = command(server, call);
			JsonObject record = new JsonObject();
			record.addProperty("Serialnumber", device.get("SerialNumber").getAsString());
			record.addProperty("FileName", device.get("SerialNumber").getAsString() + "_" + server.nextId() + ".wav");
			record.addProperty("CreateTime", now());
			server.list("watchRecords").add(record);
			for (JsonElement e : server.list("users")) {
				if (e.getAsJsonObject().has("Serialnumber") && e.getAsJsonObject().get("Serialnumber").getAsString().equals(record.get("Serialnumber").getAsString())) {
					JsonObject message = new JsonObject();
					message.add("From", record.get("Serialnumber"));
					message.add("To", record.get("Serialnumber"));
					message.add("FromName", device.get("DeviceName"));
					message.addProperty("MsgType", 2);
					message.addProperty("Desc", "[SHX520_434B_Voice]");
					message.add("Context", record.get("FileName"));
					MessageMethods.send(server, message, e.getAsJsonObject());
				}
			}
			return QUEUED;
		});
		server.page("/Tools/SHX520Dow.ashx", call -> {
			String name = call.query.replaceFirst("^FileName=", "");
			if (server.find("watchRecords", "FileName", name) == null) {
				throw new IllegalArgumentException("未找到: " + name);
			}
			return new StubServer.Reply("audio/wav", wav());
		});
	}

	/** The serial a call names, or the signed-in user's (the clock and scene entities carry none). */
	static String serial(StubServer.Call call) {
		String serial = call.str("Serialnumber");
		return serial != null ? serial : call.user().get("Serialnumber").getAsString();
	}

	/** The device a command is for, when it is on line; the command is recorded. */
	static JsonObject command(StubServer server, StubServer.Call call) {
		call.user();
		JsonObject device = server.find("devices", "SerialNumber", serial(call));
		if (device == null) {
			throw new IllegalArgumentException("没有这个设备");
		}
		if (!device.has("DeviceOnLineState") || device.get("DeviceOnLineState").getAsInt() != 0) {
			throw new IllegalStateException("设备不在线");
		}
		JsonObject sent = call.body.deepCopy();
		sent.addProperty("Method", call.name);
		sent.addProperty("Time", now());
		server.list("watchCommands").add(sent);
		return device;
	}

	static JsonObject config(JsonObject device, String name) {
		if (!device.has(name) || device.get(name).isJsonNull()) {
			device.add(name, new JsonObject());
		}
		return device.getAsJsonObject(name);
	}

	/** Stores each sent value (pairs of sent key, config field) on the device's config. */
	static String set(StubServer server, StubServer.Call call, String configName, String... keys) {
		JsonObject config = config(command(server, call), configName);
		for (int i = 0; i < keys.length; i += 2) {
			JsonElement value = call.body.get(keys[i]);
			if (value != null) {
				config.add(keys[i + 1], value);
			}
		}
		return QUEUED;
	}

	/** The watch reports where it is now: its last location time moves to now. */
	static String locate(StubServer server, StubServer.Call call, String reply) {
		JsonObject device = command(server, call);
		device.addProperty("GpsTime", now());
		device.addProperty("LastAcitivtyTime", now());
		return reply;
	}

	static JsonObject clocks(StubServer server, StubServer.Call call, String listName) {
		call.user();
		JsonElement list = server.state.getAsJsonObject("watchClocks").get(serial(call));
		JsonObject clocks = new JsonObject();
		clocks.add(listName, list == null ? new JsonArray() : list);
		return clocks;
	}

	static String saveClocks(StubServer server, StubServer.Call call, String name, String listName) {
		JsonArray list = call.obj(name).getAsJsonArray(listName);
		command(server, call);
		server.state.getAsJsonObject("watchClocks").add(serial(call), list);
		return QUEUED;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A recording: one second of a 440 Hz tone, 8 kHz 8-bit mono PCM. */
	static byte[] wav() {
		int rate = 8000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		int32(out, 36 + rate);
		out.writeBytes("WAVEfmt ".getBytes());
		int32(out, 16);
		int32(out, 1 | 1 << 16);
		int32(out, rate);
		int32(out, rate);
		int32(out, 1 | 8 << 16);
		out.writeBytes("data".getBytes());
		int32(out, rate);
		for (int i = 0; i < rate; i++) {
			out.write((int) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / rate)));
		}
		return out.toByteArray();
	}

	static void int32(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++) {
			out.write(v >> 8 * i);
		}
	}
}
