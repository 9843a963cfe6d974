package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Homework: assigning, lists. */
class HomeworkMethods {

	static void register(StubServer server) {
		server.method("SaveHw_Homework", call -> {
			JsonObject teacher = call.user();
			JsonObject homework = call.obj("entity");
			JsonObject dept = server.find("departments", "Id", homework.get("R_DepartmentId").getAsInt());
			if (dept == null || !LeaveMethods.classes(teacher).contains(homework.get("R_DepartmentId"))) {
				return false;
			}
			homework.addProperty("Id", server.nextId());
			homework.addProperty("DeptName", dept.get("DepName").getAsString());
			homework.addProperty("TeacherId", teacher.get("Id").getAsInt());
			homework.addProperty("AddDate", LeaveMethods.now());
			homework.addProperty("UpdateDate", LeaveMethods.now());
			server.list("homework").add(homework);
			return true;
		});
		// what the teacher assigned, pg.PageIndex from 0
		server.method("SearchIssuedHw_Homework", call -> {
			JsonArray me = new JsonArray();
			me.add(call.user().get("Id"));
			JsonObject pg = call.obj("pg");
			return StubServer.grid(LeaveMethods.newest(server.list("homework"), "TeacherId", me),
					pg.get("PageIndex").getAsInt() + 1, pg.get("PageSize").getAsInt());
		});
		// the homework of the child's class, pg.PageIndex from 1
		server.method("SearchHw_Homework", call -> {
			JsonObject pg = call.obj("pg");
			return StubServer.grid(LeaveMethods.newest(server.list("homework"), "R_DepartmentId", LeaveMethods.classes(call.user())),
					pg.get("PageIndex").getAsInt(), pg.get("PageSize").getAsInt());
		});
	}
}
