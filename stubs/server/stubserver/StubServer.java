package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the school's web service and the tracking platform, which cannot be had here: one
 * small HTTPS server on loopback with its state in memory, seeded from the small data files in
 * stubs/server/seed/ (one per area).
 * It answers the ASMX-style JSON calls (POST /Server/Mobileserver.asmx/&lt;Method&gt;, reply
 * {"d": ...}) on both hosts, and the pages, pictures and files that replies point at. Each area
 * of methods is a class beside this one with a static register(StubServer).
 */
public class StubServer {

	/** A remote method: its return value is the reply's "d". */
	public interface Method {
		Object call(Call call) throws Exception;
	}

	/** A plain path handler (pages, pictures, uploads): returns the reply body. */
	public interface Page {
		Reply serve(Call call) throws Exception;
	}

	public static class Reply {
		final String type;
		final byte[] body;

		public Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		public static Reply html(String html) {
			return new Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One request: the method name, its JSON body, the signed-in user (null without a session). */
	public static class Call {
		public final String name;
		public final JsonObject body;
		public final JsonObject user;
		public final String query;
		public final Map<String, String> form = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		String session;

		Call(String name, JsonObject body, JsonObject user, String query, String session) {
			this.name = name;
			this.body = body;
			this.user = user;
			this.query = query;
			this.session = session;
		}

		public String str(String key) {
			JsonElement e = body.get(key);
			return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		public int num(String key) {
			String s = str(key);
			return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
		}

		public JsonObject obj(String key) {
			JsonElement e = body.get(key);
			return e != null && e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()).getAsJsonObject()
					: e == null || e.isJsonNull() ? null : e.getAsJsonObject();
		}

		/** The signed-in user, or an error reply when there is no session. */
		public JsonObject user() {
			if (user == null) {
				throw new IllegalStateException("未登录");
			}
			return user;
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	static final String COOKIE = "ASP.NET_SessionId";
	private static final String KEYSTORE = "stubs/server/stub.p12";
	private static final String KEYSTORE_PASSWORD = "stubserver";
	private static StubServer shared;

	public final JsonObject state;
	private final Map<String, Method> methods = new ConcurrentHashMap<>();
	private final Map<String, Page> pages = new ConcurrentHashMap<>();
	private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
	private final HttpsServer http;
	private int lastId = 100000;

	public StubServer() throws IOException {
		state = new JsonObject();
		// replies go out at once, not held back for the client's acknowledgement of the last record
		System.setProperty("sun.net.httpserver.nodelay", "true");
		http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(tls()));
		http.createContext("/", this::handle);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		reset();
		http.start();
	}

	/** The TLS context of the server's self-signed certificate for 127.0.0.1 (stub.p12). */
	private static SSLContext tls() throws IOException {
		try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEYSTORE_PASSWORD.toCharArray());
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, KEYSTORE_PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The one server of this JVM, started on first use; points the app's host setting and trust
	 * store at it. Call it before the app first starts (a test's @BeforeClass), since the app reads
	 * the setting once.
	 */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = new StubServer();
			System.setProperty("smartcampus.host", shared.host());
			// the app's HTTPS clients trust the server's certificate as a phone trusts a real one
			System.setProperty("javax.net.ssl.trustStore", KEYSTORE);
			System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		}
		return shared;
	}

	/** Back to the seeded state: the seed files are read again and every area registers again. */
	public synchronized void reset() throws IOException {
		new ArrayList<>(state.keySet()).forEach(state::remove);
		try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get("stubs/server/seed"), "*.json")) {
			for (Path seed : seeds) {
				JsonParser.parseString(Files.readString(seed)).getAsJsonObject().entrySet()
						.forEach(e -> state.add(e.getKey(), e.getValue()));
			}
		}
		SessionMethods.register(this);
		SchoolMethods.register(this);
		PeopleMethods.register(this);
		LeaveMethods.register(this);
		HomeworkMethods.register(this);
		RecordMethods.register(this);
		MessageMethods.register(this);
		ProfileMethods.register(this);
		WatchMethods.register(this);
		MapMethods.register(this);
		CoreMethods.register(this);
		VehicleMethods.register(this);
		HealthMethods.register(this);
		LogMethods.register(this);
	}

	public String host() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	public String url(String path) {
		return "https://" + host() + path;
	}

	public void stop() {
		http.stop(0);
	}

	public void method(String name, Method method) {
		methods.put(name, method);
	}

	/** The method answering the name, so that a test replacing it can put it back. */
	public Method method(String name) {
		return methods.get(name);
	}

	public void page(String pathPrefix, Page page) {
		pages.put(pathPrefix, page);
	}

	public synchronized int nextId() {
		return ++lastId;
	}

	/** The array under a key of the state, made empty when absent. */
	public synchronized JsonArray list(String key) {
		if (!state.has(key)) {
			state.add(key, new JsonArray());
		}
		return state.getAsJsonArray(key);
	}

	/** The first object of a state array whose field equals the value (compared as text). */
	public synchronized JsonObject find(String key, String field, Object value) {
		for (JsonElement e : list(key)) {
			JsonElement f = e.getAsJsonObject().get(field);
			if (f != null && !f.isJsonNull() && f.getAsString().equals(String.valueOf(value))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** An EasyUI grid of one page of the given rows (page index from 1). */
	public static JsonObject grid(JsonArray rows, int pageIndex, int pageSize) {
		JsonObject grid = new JsonObject();
		JsonArray page = new JsonArray();
		int from = Math.max(pageIndex - 1, 0) * pageSize;
		for (int i = from; i < rows.size() && (pageSize <= 0 || i < from + pageSize); i++) {
			page.add(rows.get(i));
		}
		grid.addProperty("total", rows.size());
		grid.add("rows", page);
		return grid;
	}

	/** Signs a user in: a new session whose cookie goes with the reply. */
	String signIn(JsonObject user) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, user.get("Id").getAsInt());
		return session;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		byte[] raw = ex.getRequestBody().readAllBytes();
		String session = null;
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";\\s*")) {
				if (c.startsWith(COOKIE + "=")) {
					session = c.substring(COOKIE.length() + 1);
				}
			}
		}
		Integer userId = session == null ? null : sessions.get(session);
		JsonObject user = userId == null ? null : find("users", "Id", userId);
		int status = 200;
		Reply reply;
		try {
			int asmx = path.indexOf(".asmx/");
			String name = asmx < 0 ? path : path.substring(asmx + 6);
			String text = new String(raw, StandardCharsets.UTF_8).trim();
			JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
			Call call = new Call(name, body, user, query == null ? "" : URLDecoder.decode(query, "UTF-8"), session);
			if (asmx >= 0) {
				Method m = methods.get(name);
				if (m == null) {
					throw new IllegalArgumentException("未知的方法: " + name);
				}
				Object d;
				synchronized (this) {
					d = m.call(call);
				}
				JsonObject wrapper = new JsonObject();
				wrapper.add("d", GSON.toJsonTree(d));
				reply = new Reply("application/json; charset=utf-8", wrapper.toString().getBytes(StandardCharsets.UTF_8));
				if (call.session != null && !call.session.equals(session)) {
					ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + call.session + "; path=/");
				}
			} else {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("multipart/form-data")) {
					Multipart.parse(raw, type, call.form, call.files);
				}
				Page page = null;
				String prefix = "";
				for (Map.Entry<String, Page> e : pages.entrySet()) {
					if (path.startsWith(e.getKey()) && e.getKey().length() > prefix.length()) {
						prefix = e.getKey();
						page = e.getValue();
					}
				}
				if (page == null) {
					throw new IllegalArgumentException("未找到: " + path);
				}
				synchronized (this) {
					reply = page.serve(call);
				}
			}
		} catch (Exception e) {
			status = 500;
			JsonObject error = new JsonObject();
			error.addProperty("Message", String.valueOf(e.getMessage()));
			reply = new Reply("application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().add("Content-Type", reply.type);
		ex.sendResponseHeaders(status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}
}
