package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Signing in, the device details every screen starts from, and the home banner. */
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
		server.method("GetSchoolMobileImage", call -> {
			call.user();
			JsonArray images = new JsonArray();
			for (JsonElement e : server.list("mobileImages")) {
				JsonObject image = e.getAsJsonObject().deepCopy();
				image.addProperty("ImageUrl", server.url(image.get("ImageUrl").getAsString()));
				image.addProperty("TargetUrl", server.url(image.get("TargetUrl").getAsString()));
				images.add(image);
			}
			return images;
		});
		// a banner picture: a solid-colour PNG of the colour its entry names
		server.page("/files/banner-", call -> {
			JsonObject image = server.find("mobileImages", "ImageUrl", call.name);
			BufferedImage picture = new BufferedImage(720, 300, BufferedImage.TYPE_INT_RGB);
			Graphics g = picture.getGraphics();
			g.setColor(Color.decode(image.get("Color").getAsString()));
			g.fillRect(0, 0, 720, 300);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", png);
			return new StubServer.Reply("image/png", png.toByteArray());
		});
		// the page a banner opens
		server.page("/pages/banner-", call -> {
			JsonObject image = server.find("mobileImages", "TargetUrl", call.name);
			return StubServer.Reply.html("<html><body><h1>" + image.get("Name").getAsString() + "</h1><p>"
					+ image.get("Text").getAsString() + "</p></body></html>");
		});
	}
}
