package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Leave: applications, lists, approval. */
class LeaveMethods {

	static final String[] STATES = { "待审批", "已批准", "已拒绝" };

	static void register(StubServer server) {
		server.method("SaveSleave", call -> {
			JsonObject user = call.user();
			JsonObject leave = call.obj("entity");
			JsonObject dept = user.getAsJsonArray("R_DepartmentList").get(0).getAsJsonObject();
			leave.addProperty("Id", server.nextId());
			leave.addProperty("R_StudentId", user.get("Id").getAsInt());
			leave.addProperty("StuName", user.get("UserName").getAsString());
			leave.addProperty("R_DepartmentId", dept.get("Id").getAsInt());
			leave.addProperty("DeptName", dept.get("DepName").getAsString());
			leave.addProperty("StartTime", date(leave.get("StartTime").getAsString()));
			leave.addProperty("EndTime", date(leave.get("EndTime").getAsString()));
			leave.addProperty("State", 0);
			leave.addProperty("StateText", STATES[0]);
			leave.addProperty("UpdateDate", now());
			server.list("leaves").add(leave);
			return true;
		});
		// the parent's own leaves, pg.PageIndex from 1
		server.method("SearchSleave", call -> {
			JsonArray me = new JsonArray();
			me.add(call.user().get("Id"));
			JsonObject pg = call.obj("pg");
			return StubServer.grid(newest(server.list("leaves"), "R_StudentId", me),
					pg.get("PageIndex").getAsInt(), pg.get("PageSize").getAsInt());
		});
		// the leaves of the teacher's classes, opt.PageIndex from 0
		server.method("SearchSleaveByTeacher", call -> {
			JsonObject opt = call.obj("opt");
			return StubServer.grid(newest(server.list("leaves"), "R_DepartmentId", classes(call.user())),
					opt.get("PageIndex").getAsInt() + 1, opt.get("PageSize").getAsInt());
		});
		server.method("ApproveSleave", call -> decide(server, call, 1));
		server.method("RejectSleave", call -> decide(server, call, 2));
	}

	private static boolean decide(StubServer server, StubServer.Call call, int state) {
		JsonObject leave = server.find("leaves", "Id", call.num("SleaveId"));
		if (leave == null || leave.get("State").getAsInt() != 0
				|| !classes(call.user()).contains(leave.get("R_DepartmentId"))) {
			return false;
		}
		leave.addProperty("State", state);
		leave.addProperty("StateText", STATES[state]);
		leave.addProperty("Remark", call.str("remark"));
		leave.addProperty("UpdateDate", now());
		return true;
	}

	/** The ids of a user's classes. */
	static JsonArray classes(JsonObject user) {
		JsonArray ids = new JsonArray();
		for (JsonElement dept : user.getAsJsonArray("R_DepartmentList")) {
			ids.add(dept.getAsJsonObject().get("Id"));
		}
		return ids;
	}

	/** The rows whose field is one of the values, last added first. */
	static JsonArray newest(JsonArray all, String field, JsonArray values) {
		JsonArray rows = new JsonArray();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (values.contains(all.get(i).getAsJsonObject().get(field))) {
				rows.add(all.get(i));
			}
		}
		return rows;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The app's ISO date ("2026-12-16T08:30:00.000+0800") as the reply text of the same local time. */
	static String date(String iso) {
		return iso.substring(0, 19).replace('T', ' ');
	}
}
