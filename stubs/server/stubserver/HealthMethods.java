package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Core library: health screens. The heart band of "healthDevices" joins "devices". Its
 * measurements are kept per serial number in "shx009Data" as the band took them (heart rate and
 * respiratory samples, heart age, relaxation, the raw ECG curve); the averages are worked out from
 * the samples. Its daily steps are in "pedometer", with the stride and calories per step.
 */
class HealthMethods {

	static void register(StubServer server) {
		server.list("healthDevices").forEach(d -> server.list("devices").add(d));
		server.method("SearchSHX009DataHistory", call -> {
			JsonObject opt = call.obj("SOPT");
			JsonArray rows = new JsonArray();
			for (JsonObject m : measurements(server, call, opt.get("Serialnumber").getAsString())) {
				JsonObject row = new JsonObject();
				row.add("FileName", m.get("FileName"));
				row.add("Datetime", m.get("Datetime"));
				rows.add(row);
			}
			return StubServer.grid(rows, opt.get("PageIndex").getAsInt(), opt.get("PageSize").getAsInt());
		});
		// the newest measurement of the device
		server.method("GetSHX009DataEntityBySerialnumber", call -> {
			List<JsonObject> all = measurements(server, call, call.str("Serialnumber"));
			if (all.isEmpty()) {
				throw new IllegalArgumentException("没有测量数据");
			}
			return rows(all.get(0), call.str("includeRaw"));
		});
		server.method("GetSHX009DataEntityByFileName", call -> {
			call.user();
			for (Map.Entry<String, JsonElement> device : server.state.getAsJsonObject("shx009Data").entrySet()) {
				for (JsonObject m : measurements(server, call, device.getKey())) {
					if (m.get("FileName").getAsString().equals(call.str("filename"))) {
						return rows(m, call.str("includeRaw"));
					}
				}
			}
			throw new IllegalArgumentException("没有这个文件: " + call.str("filename"));
		});
		server.method("GetSHX009PedometerCur", call -> steps(server, call, "day"));
		server.method("GetSHX009PedometerReport", call -> steps(server, call, call.str("Type")));
	}

	/** The device's measurements, newest first. */
	static List<JsonObject> measurements(StubServer server, StubServer.Call call, String serial) {
		call.user();
		List<JsonObject> list = new ArrayList<>();
		JsonElement data = server.state.getAsJsonObject("shx009Data").get(serial);
		if (data != null) {
			data.getAsJsonArray().forEach(e -> list.add(e.getAsJsonObject()));
		}
		list.sort((a, b) -> b.get("Datetime").getAsString().compareTo(a.get("Datetime").getAsString()));
		return list;
	}

	/** A measurement as result rows (key and values); the raw curve only when asked for. */
	static JsonArray rows(JsonObject m, String includeRaw) {
		JsonArray rows = new JsonArray();
		double heartRate = average(m.getAsJsonArray("HeartRate"));
		row(rows, "HeartRate", m.get("HeartRate"));
		row(rows, "AverageHeartRate", new JsonPrimitive(heartRate));
		row(rows, "AverageRrInt", new JsonPrimitive(60000 / heartRate));
		row(rows, "RespiratoryRate", m.get("RespiratoryRate"));
		row(rows, "AverageRespiratoryRate", new JsonPrimitive(average(m.getAsJsonArray("RespiratoryRate"))));
		row(rows, "HeartAge", m.get("HeartAge"));
		row(rows, "AveRelaxationLevel", m.get("AveRelaxationLevel"));
		if ("true".equals(includeRaw)) {
			row(rows, "Raw", m.get("Raw"));
		}
		return rows;
	}

	static void row(JsonArray rows, String key, JsonElement values) {
		JsonObject row = new JsonObject();
		row.addProperty("Key", key);
		if (values.isJsonArray()) {
			row.add("ListValue", values);
		} else {
			JsonArray one = new JsonArray();
			one.add(values);
			row.add("ListValue", one);
		}
		rows.add(row);
	}

	static double average(JsonArray values) {
		double sum = 0;
		for (JsonElement v : values) {
			sum += v.getAsDouble();
		}
		return sum / values.size();
	}

	/** The steps of the band's last day, or of the week or month up to it, with time, calories and kilometres. */
	static JsonObject steps(StubServer server, StubServer.Call call, String period) {
		call.user();
		JsonObject pedometer = server.state.getAsJsonObject("pedometer").getAsJsonObject(call.str("Serialnumber"));
		if (pedometer == null) {
			throw new IllegalArgumentException("没有计步数据");
		}
		LocalDate last = LocalDate.MIN;
		for (JsonElement r : pedometer.getAsJsonArray("records")) {
			LocalDate d = LocalDate.parse(r.getAsJsonObject().get("Date").getAsString());
			last = d.isAfter(last) ? d : last;
		}
		LocalDate from = "week".equals(period) ? last.minusDays(6) : "month".equals(period) ? last.withDayOfMonth(1) : last;
		int steps = 0, minutes = 0;
		for (JsonElement e : pedometer.getAsJsonArray("records")) {
			JsonObject r = e.getAsJsonObject();
			if (!LocalDate.parse(r.get("Date").getAsString()).isBefore(from)) {
				steps += r.get("Value").getAsInt();
				minutes += r.get("Minutes").getAsInt();
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("Value", steps);
		result.addProperty("StrLength", (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分钟");
		result.addProperty("K", steps * pedometer.get("KcalPerStep").getAsDouble());
		result.addProperty("Mi", steps * pedometer.get("Stride").getAsDouble() / 1000);
		return result;
	}
}
