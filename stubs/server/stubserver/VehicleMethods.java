package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Core library: vehicle screens. The school bus of "vehicles" joins "devices"; its OBD
 * data, trips and alarms are kept per serial number in "vehicleData", the car types in
 * "carTypes" and the speed cameras in "edogs".
 */
class VehicleMethods {

	static void register(StubServer server) {
		server.list("vehicles").forEach(v -> server.list("devices").add(v));
		// 电子狗: a page of the points, newest first; with LoginName only those that login added
		server.method("SearchEDOGData", call -> {
			call.user();
			String login = call.str("LoginName");
			JsonArray rows = new JsonArray();
			for (JsonElement e : server.list("edogs")) {
				if (login == null || login.equals(e.getAsJsonObject().get("LoginName").getAsString())) {
					rows.add(e);
				}
			}
			return newest(rows, "CreteTime", call.num("PageIndex"), call.num("PageSize"));
		});
		server.method("SaveEDOGData1", call -> {
			call.user();
			JsonObject data = call.obj("Data");
			if (data.get("Lat").getAsDouble() == 0 && data.get("Lng").getAsDouble() == 0 || !data.has("Name")) {
				throw new IllegalArgumentException("测速点没有位置");
			}
			data.addProperty("CreteTime", WatchMethods.now());
			server.list("edogs").add(data);
			return data.get("id").getAsString();
		});
		server.method("GetCarData", call -> carType(server, call.str("_id")));
		server.page("/images/CarBrand/", call -> {
			String name = call.name.substring("/images/CarBrand/".length());
			if (server.find("carTypes", "BrandImg", name) == null) {
				throw new IllegalArgumentException("未找到: " + name);
			}
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, Color.BLUE.getRGB());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return new StubServer.Reply("image/png", png.toByteArray());
		});
		// 车型: the type and its brand picture are kept on the device's config
		server.method("SetSHX913DOpt2", call -> {
			JsonObject car = carType(server, call.str("CartTId"));
			String reply = WatchMethods.set(server, call, "SHX913Device_Config", "CartTId", "CartTId");
			WatchMethods.config(vehicle(server, call), "SHX913Device_Config").add("BrandImg", car.get("BrandImg"));
			return reply;
		});
		server.method("SetSHX913DOpt1", call -> WatchMethods.set(server, call, "SHX913Device_Config",
				"Vibrate", "Vibrate", "PulseOn", "PulseOn", "DoorOpen", "DoorOpen", "Gis", "Gis"));
		server.method("GetOBDStateInfoDeviceState", call -> data(server, call).get("obdState"));
		server.method("GetSHX913SHX913Resp", call -> data(server, call).get("reports"));
		// OBD体检: each state value against its normal range
		server.method("OBDphysicalexamination", call -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : data(server, call).getAsJsonArray("obdState")) {
				JsonObject s = e.getAsJsonObject(), row = new JsonObject();
				double v = s.get("Value").getAsDouble();
				row.addProperty("Name", s.get("Name").getAsString() + " " + s.get("Value").getAsString() + s.get("Danwei").getAsString());
				row.addProperty("Value", v < s.get("Min").getAsDouble() ? "偏低" : v > s.get("Max").getAsDouble() ? "偏高" : "正常");
				row.addProperty("Danwei", "");
				row.addProperty("UpdateTime", WatchMethods.now());
				rows.add(row);
			}
			return rows;
		});
		// 故障码 reported from StartTime to the end of EndTime (yyyy-MM-dd)
		server.method("SearchRep_OBDMilList", call -> {
			String from = call.str("StartTime"), to = call.str("EndTime") + " 24";
			JsonArray rows = new JsonArray();
			for (JsonElement e : data(server, call).getAsJsonArray("mils")) {
				String t = e.getAsJsonObject().get("UpdateTime").getAsString();
				if (t.compareTo(from) >= 0 && t.compareTo(to) < 0) {
					rows.add(e);
				}
			}
			return rows;
		});
		server.method("SearchDriverRecord", call -> {
			JsonObject opt = call.obj("Opt");
			return newest(data(server, call, opt.get("Serialnumber").getAsString()).getAsJsonArray("driverRecords"), "StartTime",
					opt.get("PageIndex").getAsInt(), opt.get("PageSize").getAsInt());
		});
		server.method("DeviceAlarm", call -> newest(data(server, call).getAsJsonArray("alarms"), "AlarmTime",
				call.num("PageIndex"), call.num("PageSize")));
		server.method("SHX007SendSMS", call -> sms(server, call, "Data"));
		server.method("TianQinSendSMS", call -> sms(server, call, "CommandStr"));
	}

	static JsonObject carType(StubServer server, String id) {
		JsonObject car = server.find("carTypes", "_id", id);
		if (car == null) {
			throw new IllegalArgumentException("没有这个车型: " + id);
		}
		return car;
	}

	static JsonObject vehicle(StubServer server, StubServer.Call call) {
		return server.find("devices", "SerialNumber", call.str("Serialnumber"));
	}

	static JsonObject data(StubServer server, StubServer.Call call) {
		return data(server, call, call.str("Serialnumber"));
	}

	/** The vehicle data of a serial number, for a signed-in user. */
	static JsonObject data(StubServer server, StubServer.Call call, String serial) {
		call.user();
		JsonElement data = server.state.getAsJsonObject("vehicleData").get(serial);
		if (data == null) {
			throw new IllegalArgumentException("没有这辆车的数据: " + serial);
		}
		return data.getAsJsonObject();
	}

	/** One page of the rows, newest first by the given time field. */
	static JsonElement newest(JsonArray rows, String field, int pageIndex, int pageSize) {
		List<JsonElement> list = new ArrayList<>();
		rows.forEach(list::add);
		list.sort((a, b) -> time(b, field).compareTo(time(a, field)));
		JsonArray sorted = new JsonArray();
		list.forEach(sorted::add);
		return StubServer.grid(sorted, pageIndex, pageSize).get("rows");
	}

	static String time(JsonElement row, String field) {
		return row.getAsJsonObject().get(field).getAsString();
	}

	/** The device texts the number; the text goes under the key the operation takes. */
	static String sms(StubServer server, StubServer.Call call, String textKey) {
		if (call.str("PhoneNum") == null || call.str(textKey) == null) {
			throw new IllegalArgumentException("短信内容有误");
		}
		WatchMethods.command(server, call);
		return WatchMethods.QUEUED;
	}
}
