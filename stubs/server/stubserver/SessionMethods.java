package stubserver;

import com.google.gson.JsonObject;

/** Signing in and the device details every screen starts from. */
class SessionMethods {

	static void register(StubServer server) {
		server.method("Login", call -> {
			JsonObject user = server.find("users", "LoginName", call.str("LoginName"));
			if (user == null || !user.get("PassWord").getAsString().equals(call.str("Password"))) {
				return null;
			}
			call.session = server.signIn(user);
			return user;
		});
		server.method("SaveAndroidToken", call -> {
			call.user().addProperty("Token", call.str("Token"));
			return "True";
		});
		server.method("GetDeviceDetial", call -> {
			call.user();
			return server.find("devices", "SerialNumber", call.str("SerialNumber"));
		});
	}
}
