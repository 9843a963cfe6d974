package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Log collection and error reports. */
class LogMethods {

	static void register(StubServer server) {
		// An error report of the app (AndroidExceptionInfo): kept with the time it came and, when its
		// name and password are an account's, that account; the password itself is not kept.
		server.method("SaveAndroidExceptionInfo", call -> {
			JsonObject report = call.obj("entity");
			JsonObject user = server.find("users", "LoginName", report.has("UserName") ? report.get("UserName").getAsString() : "");
			if (user != null && report.has("Password") && user.get("PassWord").equals(report.get("Password"))) {
				report.add("UserId", user.get("Id"));
			}
			report.remove("Password");
			report.addProperty("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			server.list("exceptionReports").add(report);
			return report.get("Id").getAsString();
		});
	}
}
