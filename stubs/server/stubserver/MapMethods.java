package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Map and fences: track, device list, fences. */
class MapMethods {

	static void register(StubServer server) {
		// Records "time,speed,lat,lng" joined by ';', the device's stored points within the period.
		server.method("GetDeviceTraceDataStr", call -> {
			JsonObject device = ownDevice(server, call.user(), call.str("Sreialnumber"));
			Date from = time(call.str("StartTime")), to = time(call.str("EndTime"));
			StringBuilder trace = new StringBuilder();
			JsonArray points = server.state.getAsJsonObject("traces").getAsJsonArray(device.get("SerialNumber").getAsString());
			for (JsonElement e : points == null ? new JsonArray() : points) {
				JsonObject p = e.getAsJsonObject();
				Date time = time(p.get("GpsTime").getAsString());
				if (!time.before(from) && !time.after(to)) {
					trace.append(trace.length() == 0 ? "" : ";").append(p.get("GpsTime").getAsString()).append(',').append(p.get("Speed").getAsString())
							.append(',').append(p.get("Lat").getAsString()).append(',').append(p.get("Lng").getAsString());
				}
			}
			return trace.toString();
		});
		server.method("GetDeviceList", call -> {
			JsonObject opt = call.obj("Opt");
			String serial = text(opt, "Serialnumber"), name = text(opt, "DeviceName");
			int type = opt.has("DeviceType") ? opt.get("DeviceType").getAsInt() : 0;
			JsonArray rows = new JsonArray();
			for (JsonObject d : devices(server, call.user())) {
				if ((serial.isEmpty() || serial.equals(d.get("SerialNumber").getAsString()))
						&& d.get("DeviceName").getAsString().contains(name)
						&& (type == 0 || type == d.get("DeviceType").getAsInt())) {
					rows.add(location(d));
				}
			}
			return StubServer.grid(rows, opt.get("PageIndex").getAsInt(), opt.get("PageSize").getAsInt());
		});
		server.method("SearchDevice_Geography", call -> {
			JsonObject opt = call.obj("Opt");
			String serial = ownDevice(server, call.user(), text(opt, "Serialnumber")).get("SerialNumber").getAsString();
			JsonArray rows = new JsonArray();
			for (JsonElement e : server.list("geographies")) {
				if (serial.equals(e.getAsJsonObject().get("Serialnumber").getAsString())) {
					rows.add(e);
				}
			}
			return StubServer.grid(rows, opt.get("PageIndex").getAsInt(), opt.get("PageSize").getAsInt());
		});
		// The fence screen's form: {"entity": Device_Geography, "IsAdd": "true"|"false"}; "0" is saved.
		server.method("SaveOrUpdateGeography", call -> {
			JsonObject entity = call.obj("entity");
			ownDevice(server, call.user(), text(entity, "Serialnumber"));
			String id = text(entity, "_id");
			JsonObject old = server.find("geographies", "_id", id);
			if (id.isEmpty() || text(entity, "Name").isEmpty() || text(entity, "Geography").isEmpty()
					|| (old == null) == "false".equals(call.str("IsAdd"))) {
				throw new IllegalArgumentException("围栏数据有误");
			}
			entity.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			if (old == null) {
				server.list("geographies").add(entity);
			} else {
				entity.entrySet().forEach(f -> old.add(f.getKey(), f.getValue()));
			}
			return "0";
		});
		server.method("DeleteGeography", call -> {
			JsonObject fence = server.find("geographies", "_id", call.str("Id"));
			if (fence == null) {
				throw new IllegalArgumentException("没有这个围栏");
			}
			ownDevice(server, call.user(), fence.get("Serialnumber").getAsString());
			server.list("geographies").remove(fence);
			return "True";
		});
	}

	/** The devices of the account: a student's own, or those of the students in a teacher's classes, and its own "Devices". */
	static List<JsonObject> devices(StubServer server, JsonObject user) {
		Set<String> serials = new HashSet<>();
		if (user.has("Devices")) {
			user.getAsJsonArray("Devices").forEach(s -> serials.add(s.getAsString()));
		}
		if (user.has("Serialnumber")) {
			serials.add(user.get("Serialnumber").getAsString());
		} else {
			Set<String> classes = new HashSet<>();
			user.getAsJsonArray("R_DepartmentList").forEach(d -> classes.add(d.getAsJsonObject().get("Id").getAsString()));
			for (JsonElement e : server.list("users")) {
				JsonObject u = e.getAsJsonObject();
				if (u.has("Serialnumber") && classes.contains(u.getAsJsonArray("R_DepartmentList").get(0).getAsJsonObject().get("Id").getAsString())) {
					serials.add(u.get("Serialnumber").getAsString());
				}
			}
		}
		List<JsonObject> devices = new ArrayList<>();
		for (JsonElement e : server.list("devices")) {
			if (serials.contains(e.getAsJsonObject().get("SerialNumber").getAsString())) {
				devices.add(e.getAsJsonObject());
			}
		}
		return devices;
	}

	/** The account's device of that serial number; any other is refused. */
	static JsonObject ownDevice(StubServer server, JsonObject user, String serial) {
		for (JsonObject d : devices(server, user)) {
			if (d.get("SerialNumber").getAsString().equals(serial)) {
				return d;
			}
		}
		throw new IllegalArgumentException("没有这个设备: " + serial);
	}

	/** A device as MobileDevicAndLocation: where it is and when it was last seen. */
	static JsonObject location(JsonObject d) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "Serialnumber", "DeviecName", "DeviceOnLineState", "Address", "GpsTime", "OffsetLat",
				"OffsetLng", "Electricity", "LastAcitivtyTime" }) {
			row.add(key, d.get(key));
		}
		row.add("Lty", d.getAsJsonObject("LastLocation").get("LocationType"));
		row.add("Speed", d.has("Speed") ? d.get("Speed") : new JsonPrimitive(0));
		row.add("OutTime", d.get("OutDatetime"));
		return row;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A time to the minute, as the time wheel ("2026-12-16 7:5") or a reply ("2026-12-16 07:05:00") gives it. */
	private static Date time(String text) throws ParseException {
		return new SimpleDateFormat("yyyy-M-d H:m").parse(text);
	}
}
