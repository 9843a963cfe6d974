package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages: uploads, fetching, marking read, class notices. Each message is stored once
 * per receiver under "messages" (UserId = the receiver's Id); Delivered tells whether the
 * receiver's phone has fetched it.
 */
class MessageMethods {

	static void register(StubServer server) {
		Map<String, byte[]> files = new HashMap<>();
		// A chat message from the signed-in user; its picture or voice file is kept and served back
		// by URL. The reply is the message's id.
		server.page("/Server/PushMessage.ashx", call -> {
			call.user();
			JsonObject message = new JsonObject();
			for (String key : new String[] {"Context", "From", "To", "FromName", "From_U_Image", "Desc"}) {
				message.addProperty(key, call.form.get(key));
			}
			message.addProperty("MsgType", Integer.parseInt(call.form.get("MsgType")));
			message.addProperty("From_Id", Integer.parseInt(call.form.get("From_Id")));
			for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
				String path = "/messagefiles/" + server.nextId() + "-" + file.getKey();
				files.put(path, file.getValue());
				message.addProperty("Url", server.url(path));
			}
			String id = send(server, message, account(server, call.form.get("To")));
			return new StubServer.Reply("text/plain; charset=utf-8", id.getBytes("UTF-8"));
		});
		server.page("/messagefiles/", call -> {
			byte[] file = files.get(call.name);
			if (file == null) {
				throw new IllegalArgumentException("未找到: " + call.name);
			}
			String type = URLConnection.guessContentTypeFromName(call.name);
			return new StubServer.Reply(type == null ? "application/octet-stream" : type, file);
		});
		// The signed-in user's messages not fetched before, now marked fetched.
		server.method("GetNewMessages", call -> {
			JsonArray rows = new JsonArray();
			for (JsonObject m : mine(server, call.user())) {
				if (!m.get("Delivered").getAsBoolean()) {
					m.addProperty("Delivered", true);
					rows.add(m);
				}
			}
			return rows;
		});
		server.method("GetUnReadMessage", call -> {
			JsonArray rows = new JsonArray();
			for (JsonObject m : mine(server, call.user())) {
				if (m.get("IsRead").getAsInt() == 0) {
					rows.add(m);
				}
			}
			return rows;
		});
		server.method("MarkMessageRead", call -> {
			JsonObject user = call.user();
			for (JsonElement id : call.body.getAsJsonArray("Ids")) {
				for (JsonObject m : mine(server, user)) {
					if (m.get("_id").getAsString().equals(id.getAsString())) {
						m.addProperty("IsRead", 1);
					}
				}
			}
			return true;
		});
		// A teacher's notice to every family of one class.
		server.method("SendDeptMessage", call -> {
			JsonObject teacher = call.user();
			if (!teacher.get("IsTeacher").getAsBoolean()) {
				throw new IllegalStateException("只有老师可以发布通知");
			}
			for (JsonElement e : server.list("users")) {
				JsonObject parent = e.getAsJsonObject();
				if (parent.get("IsTeacher").getAsBoolean() || !parent.has("R_DepartmentList")) {
					continue;
				}
				for (JsonElement dep : parent.getAsJsonArray("R_DepartmentList")) {
					if (dep.getAsJsonObject().get("Id").getAsInt() == call.num("DeptId")) {
						JsonObject notice = new JsonObject();
						notice.addProperty("MsgType", -1);
						notice.addProperty("Desc", "[SHX002_Teacher_Message]");
						notice.addProperty("Title", "班级通知");
						notice.addProperty("Context", call.str("msgText"));
						notice.addProperty("From", teacher.get("LoginName").getAsString());
						notice.addProperty("From_Id", teacher.get("Id").getAsInt());
						notice.addProperty("FromName", teacher.get("UserName").getAsString());
						notice.addProperty("To", parent.get("Serialnumber").getAsString());
						send(server, notice, parent);
					}
				}
			}
			return true;
		});
		// A user by account (a family's serial number or a teacher's login name), without password.
		server.method("GetUserInfo", call -> {
			call.user();
			JsonObject user = account(server, call.str("Serialnumber")).deepCopy();
			user.remove("PassWord");
			user.add("Telephone", user.get("Tel"));
			return user;
		});
	}

	static JsonObject account(StubServer server, String account) {
		JsonObject user = server.find("users", "Serialnumber", account);
		user = user != null ? user : server.find("users", "LoginName", account);
		if (user == null) {
			throw new IllegalArgumentException("用户不存在: " + account);
		}
		return user;
	}

	/** Stores the receiver's copy of a message; returns its id. */
	static String send(StubServer server, JsonObject message, JsonObject to) {
		String id = String.valueOf(server.nextId());
		message.addProperty("_id", id);
		message.addProperty("UserId", to.get("Id").getAsString());
		message.addProperty("ToName", to.get("UserName").getAsString());
		message.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		message.addProperty("IsRead", 0);
		message.addProperty("Delivered", false);
		server.list("messages").add(message);
		return id;
	}

	static List<JsonObject> mine(StubServer server, JsonObject user) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : server.list("messages")) {
			if (e.getAsJsonObject().get("UserId").getAsString().equals(user.get("Id").getAsString())) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}
}
