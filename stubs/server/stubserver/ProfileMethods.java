package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/** Settings and profile: class-time switch, profile updates, password. */
class ProfileMethods {

	static void register(StubServer server) {
		// 头像: every user's picture is the one the people area draws, named in U_ImageUrl
		for (JsonElement user : server.list("users")) {
			user.getAsJsonObject().addProperty("U_ImageUrl", server.url("/pictures/user/" + user.getAsJsonObject().get("Id").getAsString() + ".png"));
		}
		// 上课时间控制: stored in the device's SHX007 config, which GetDeviceDetial returns
		server.method("SHX002ClassTimeControl", call -> {
			call.user();
			JsonObject device = server.find("devices", "SerialNumber", call.str("Serialnumber"));
			if (device == null || !device.has("SHX007Device_Config")) {
				return "设备不支持上课时间控制";
			}
			device.getAsJsonObject("SHX007Device_Config").addProperty("IsClassTimeOpen", Boolean.parseBoolean(call.str("IsOpen")));
			return "命令已经加入队列";
		});
		// 修改个人信息: the signed-in user's own fields, as the app's hand-built json names them
		server.method("UpdateUserInfo", call -> {
			JsonObject info = call.obj("UserInfo");
			JsonObject user = call.user();
			if (info.get("Id").getAsInt() != user.get("Id").getAsInt()) {
				return false;
			}
			for (String field : new String[] { "UserName", "Tel", "Sex", "Signature" }) {
				user.add(field, info.get(field));
			}
			user.add("UserName2", info.get("NameUsedBefore"));
			return true;
		});
		// 修改密码: the signed-in user's, when the old one is right
		server.method("UpdatePassword", call -> {
			JsonObject user = call.user();
			if (!user.get("LoginName").getAsString().equals(call.str("LoginName"))
					|| !user.get("PassWord").getAsString().equals(call.str("old_pwd"))) {
				return false;
			}
			user.addProperty("PassWord", call.str("new_pwd"));
			return true;
		});
	}
}
