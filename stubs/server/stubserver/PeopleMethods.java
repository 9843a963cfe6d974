package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Classes and people: classes, students, schoolmates, teachers, teaching subjects. */
class PeopleMethods {

	static void register(StubServer server) {
		server.method("GetR_DepartmentListByTeacherId", call -> {
			call.user();
			return teacher(server, call.num("TeacherId")).getAsJsonArray("R_DepartmentList");
		});
		server.method("GetR_SubjectListByTeacherId", call -> {
			call.user();
			JsonArray subjects = new JsonArray();
			for (JsonElement d : teacher(server, call.num("TeacherId")).getAsJsonArray("R_DepartmentList")) {
				JsonObject dept = d.getAsJsonObject();
				for (JsonElement s : dept.getAsJsonArray("R_Subject")) {
					JsonObject subject = s.getAsJsonObject().deepCopy();
					subject.addProperty("Name", dept.get("DepName").getAsString() + " " + subject.get("Name").getAsString());
					subjects.add(subject);
				}
			}
			return subjects;
		});
		server.method("GetR_StudentListByDeptId", call -> {
			call.user();
			return members(server, call.num("DeptId"), false);
		});
		server.method("GetClassmate", call -> members(server, classOf(call.user()), false));
		server.method("GetMyTeacher", call -> members(server, classOf(call.user()), true));
		server.page("/pictures/user/", call -> {
			JsonObject user = server.find("users", "Id", call.name.replaceAll("\\D", ""));
			int id = user.get("Id").getAsInt();
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.getHSBColor(id * 0.13f % 1, 0.45f, 0.9f));
			g.fillRect(0, 0, 64, 64);
			g.setColor(Color.WHITE);
			g.fillOval(20, 10, 24, 24);
			g.fillOval(10, 38, 44, 40);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return new StubServer.Reply("image/png", png.toByteArray());
		});
	}

	static JsonObject teacher(StubServer server, int id) {
		JsonObject teacher = server.find("users", "Id", id);
		if (teacher == null || !teacher.get("IsTeacher").getAsBoolean()) {
			throw new IllegalArgumentException("没有这个老师: " + id);
		}
		return teacher;
	}

	/** The signed-in student's class. */
	static int classOf(JsonObject student) {
		return student.getAsJsonArray("R_DepartmentList").get(0).getAsJsonObject().get("Id").getAsInt();
	}

	/** The students (or teachers) of a class, without passwords, each with the address of their picture. */
	static JsonArray members(StubServer server, int deptId, boolean teachers) {
		JsonArray members = new JsonArray();
		for (JsonElement u : server.list("users")) {
			JsonObject user = u.getAsJsonObject();
			if (user.get("IsTeacher").getAsBoolean() != teachers || user.get("R_DepartmentList") == null) {
				continue;
			}
			for (JsonElement d : user.getAsJsonArray("R_DepartmentList")) {
				if (d.getAsJsonObject().get("Id").getAsInt() == deptId) {
					JsonObject member = user.deepCopy();
					member.remove("PassWord");
					if (!member.has("U_ImageUrl")) {
						member.addProperty("U_ImageUrl", server.url("/pictures/user/" + user.get("Id").getAsString() + ".png"));
					}
					members.add(member);
					break;
				}
			}
		}
		return members;
	}
}
