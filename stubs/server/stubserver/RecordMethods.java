package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Exams and scores, growth records, attendance. */
class RecordMethods {

	static void register(StubServer server) {
		// 考试列表: the exams of the signed-in child's class, newest first, one page
		server.method("SearchSR_Exam", call -> {
			JsonElement dep = call.user().getAsJsonArray("R_DepartmentList").get(0).getAsJsonObject().get("Id");
			JsonObject pg = call.obj("pg");
			return StubServer.grid(newestFirst(select(server.list("exams"), "DepId", dep), "ExamTime"),
					pg.get("PageIndex").getAsInt(), pg.get("PageSize").getAsInt());
		});
		// 成绩: one exam's scores of one student, all subjects (R_SubjectId -1) or one, within the score range
		server.method("SearchSR_Score", call -> {
			call.user();
			JsonArray rows = new JsonArray();
			for (JsonElement e : select(select(server.list("scores"), "SR_ExamId", call.body.get("SR_ExamId")), "R_StudentId",
					call.body.get("R_StudentId"))) {
				JsonObject score = e.getAsJsonObject();
				double value = score.get("Score").getAsDouble();
				if ((call.num("R_SubjectId") == -1 || score.get("R_SubjectId").getAsInt() == call.num("R_SubjectId"))
						&& value >= call.num("minScore") && value <= call.num("maxScore")) {
					rows.add(score);
				}
			}
			return StubServer.grid(rows, 1, 0);
		});
		// 成长记录 of the signed-in child, one page
		server.method("SearchGrowUpRecord", call -> {
			JsonObject pg = call.obj("pg");
			return StubServer.grid(select(server.list("growUpRecords"), "UserId", call.user().get("Id")),
					pg.get("PageIndex").getAsInt(), pg.get("PageSize").getAsInt());
		});
		// 考勤: the device's check-ins of a month of this year (Month as java.util.Date counts it, January 0), newest first
		server.method("SearchSHX002COW", call -> {
			call.user();
			JsonObject opt = call.obj("opt");
			JsonObject byDevice = server.state.getAsJsonObject("attendance");
			JsonArray rows = new JsonArray();
			if (byDevice.has(opt.get("Serialnumber").getAsString())) {
				String month = String.format("%d-%02d", LocalDate.now().getYear(), opt.get("Month").getAsInt() + 1);
				for (JsonElement e : byDevice.getAsJsonArray(opt.get("Serialnumber").getAsString())) {
					if (e.getAsJsonObject().get("Time").getAsString().startsWith(month)) {
						rows.add(e);
					}
				}
			}
			return StubServer.grid(newestFirst(rows, "Time"), opt.get("PageIndex").getAsInt(), opt.get("PageSize").getAsInt());
		});
	}

	/** The items whose field equals the value. */
	static JsonArray select(JsonArray items, String field, JsonElement value) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : items) {
			JsonElement f = e.getAsJsonObject().get(field);
			if (f != null && value != null && f.getAsString().equals(value.getAsString())) {
				rows.add(e);
			}
		}
		return rows;
	}

	/** The items sorted by a "yyyy-MM-dd HH:mm:ss" field, latest first. */
	static JsonArray newestFirst(JsonArray items, String timeField) {
		List<JsonElement> list = new ArrayList<>(items.asList());
		list.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get(timeField).getAsString()).reversed());
		JsonArray rows = new JsonArray();
		list.forEach(rows::add);
		return rows;
	}
}
