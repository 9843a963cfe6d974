package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** School information: announcements, activities, news, introduction, week meals, timetable. */
class SchoolMethods {

	static void register(StubServer server) {
		String[][] boards = { { "announcement", "announcements", "最新公告", "GetAnnouncementUrl" },
				{ "activity", "activities", "校园活动", "GetActivityUrl" }, { "news", "news", "校内新闻", "GetSchoolNewsUrl" } };
		for (String[] b : boards) {
			server.method(b[3], call -> {
				call.user();
				return server.url("/pages/" + b[0]);
			});
			server.page("/pages/" + b[0], call -> board(server, b, call));
		}
		server.method("GetSchoolIntroductionUrl", call -> {
			call.user();
			return server.url("/pages/introduction");
		});
		server.page("/pages/introduction", call -> {
			JsonObject school = server.state.getAsJsonObject("school");
			return StubServer.Reply.html(html(school.get("Name").getAsString(),
					"<p>" + esc(school.get("Introduction").getAsString()) + "</p>"));
		});
		server.method("GetWeekMeal", call -> {
			call.user();
			Calendar monday = Calendar.getInstance();
			monday.setFirstDayOfWeek(Calendar.MONDAY);
			monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			JsonArray meals = new JsonArray();
			for (JsonElement e : server.list("weekMeals")) {
				JsonObject meal = e.getAsJsonObject().deepCopy();
				Calendar day = (Calendar) monday.clone();
				day.add(Calendar.DAY_OF_MONTH, meal.get("Week").getAsInt() - 1);
				meal.addProperty("UpdateDate", format.format(day.getTime()));
				meals.add(meal);
			}
			return meals;
		});
		server.method("SearchCurriculumlis", call -> {
			call.obj("pg");
			JsonArray classes = call.user().getAsJsonArray("R_DepartmentList");
			return timetable(server, classes.get(0).getAsJsonObject().get("Id").getAsInt(), 0);
		});
		server.method("GetTeacherCurriculum", call -> timetable(server, 0, call.user().get("Id").getAsInt()));
	}

	/** Lessons grouped by day (WeekCode 1-7), of one class, or of every class one teacher teaches. */
	static JsonArray timetable(StubServer server, int deptId, int teacherId) {
		JsonArray days = new JsonArray();
		for (int week = 1; week <= 7; week++) {
			JsonArray day = new JsonArray();
			for (int i = 0; i < server.list("workandrest").size(); i++) {
				for (JsonElement row : server.list("timetable")) {
					JsonObject r = row.getAsJsonObject();
					int dept = r.get("DeptId").getAsInt();
					JsonArray subjects = r.getAsJsonArray("Subjects");
					if (r.get("WeekCode").getAsInt() != week || deptId != 0 && dept != deptId || i >= subjects.size()) {
						continue;
					}
					JsonObject teacher = teacherOf(server, dept, subjects.get(i).getAsInt());
					if (teacherId != 0 && (teacher == null || teacher.get("Id").getAsInt() != teacherId)) {
						continue;
					}
					JsonObject department = server.find("departments", "Id", dept);
					JsonObject lesson = new JsonObject();
					lesson.addProperty("WeekCode", week);
					lesson.addProperty("DepName", department.get("DepName").getAsString());
					lesson.addProperty("TeacherName", teacher == null ? null : teacher.get("UserName").getAsString());
					for (JsonElement s : department.getAsJsonArray("R_Subject")) {
						if (s.getAsJsonObject().get("Id").getAsInt() == subjects.get(i).getAsInt()) {
							lesson.addProperty("SubjectName", s.getAsJsonObject().get("Name").getAsString());
						}
					}
					JsonObject time = server.list("workandrest").get(i).getAsJsonObject();
					lesson.addProperty("WorkandrestId", time.get("Id").getAsInt());
					lesson.addProperty("WorkandrestName", time.get("Name").getAsString());
					day.add(lesson);
				}
			}
			if (day.size() > 0) {
				days.add(day);
			}
		}
		return days;
	}

	/** The teacher whose classes list the subject for that class, or null. */
	static JsonObject teacherOf(StubServer server, int deptId, int subjectId) {
		for (JsonElement u : server.list("users")) {
			JsonObject user = u.getAsJsonObject();
			if (!user.get("IsTeacher").getAsBoolean()) {
				continue;
			}
			for (JsonElement d : user.getAsJsonArray("R_DepartmentList")) {
				JsonObject dept = d.getAsJsonObject();
				if (dept.get("Id").getAsInt() == deptId && dept.has("R_Subject")) {
					for (JsonElement s : dept.getAsJsonArray("R_Subject")) {
						if (s.getAsJsonObject().get("Id").getAsInt() == subjectId) {
							return user;
						}
					}
				}
			}
		}
		return null;
	}

	/** A board page: the list of its items, or one item when the path ends with its Id. */
	static StubServer.Reply board(StubServer server, String[] b, StubServer.Call call) {
		String rest = call.name.substring(("/pages/" + b[0]).length()).replace("/", "");
		StringBuilder body = new StringBuilder();
		if (!rest.isEmpty()) {
			JsonObject item = server.find(b[1], "Id", rest);
			if (item == null) {
				throw new IllegalArgumentException("未找到: " + call.name);
			}
			body.append("<h3>").append(esc(item.get("Title").getAsString())).append("</h3><p>")
					.append(esc(item.get("Publisher").getAsString())).append(' ').append(item.get("CreateTime").getAsString())
					.append("</p><p>").append(esc(item.get("Content").getAsString())).append("</p><a href=\"/pages/").append(b[0])
					.append("\">返回</a>");
			return StubServer.Reply.html(html(b[2], body.toString()));
		}
		body.append("<ul>");
		for (JsonElement e : server.list(b[1])) {
			JsonObject item = e.getAsJsonObject();
			body.append("<li><a href=\"/pages/").append(b[0]).append('/').append(item.get("Id").getAsString()).append("\">")
					.append(esc(item.get("Title").getAsString())).append("</a> ")
					.append(item.get("CreateTime").getAsString(), 0, 10).append("</li>");
		}
		return StubServer.Reply.html(html(b[2], body.append("</ul>").toString()));
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
				+ esc(title) + "</h2>" + body + "</body></html>";
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
