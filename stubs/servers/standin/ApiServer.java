// Stand-in for the app's REST API server (R.string.evvevan_api_url, http://localhost:18080): a plain in-memory
// sign-in, user and XRD (BotBox) registry on the JDK's HTTP server, answering the endpoints the app's Retrofit
// interfaces call (net.RegisterApi, SessionApi, UserApi, BotBoxApi). Not the real service.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
	public static final int PORT = 18080;
	/** The seeded test account. */
	public static final long USER_ID = 7;
	public static final String EMAIL = "pilot@example.com";
	public static final String PASSWORD = "survey-pass";
	public static final String DISPLAY_NAME = "Test Pilot";
	/** Seeded XRDs: one of the test user's, one nobody has registered yet, one of another user's. */
	public static final String OWN_XRD_CODE = "ABCD1234", FREE_XRD_CODE = "EFGH5678", FOREIGN_XRD_CODE = "IJKL9012";

	private static final Pattern USER = Pattern.compile("/users/(\\d+)");
	private static final Pattern USER_BOXES = Pattern.compile("/users/(\\d+)/botboxes");
	private static final Pattern REGISTER_BOX = Pattern.compile("/registerbotbox/(\\d+)/?");
	private static final Pattern BOX = Pattern.compile("/botboxes/(\\d+)/?");
	private static final Pattern GCM = Pattern.compile("/gcm/([^/]+)");
	private static final Pattern EMAIL_CHECK = Pattern.compile("/register/email/([^/]+)");

	private static final Gson GSON = new Gson();
	private static HttpServer _server;

	static final class UserRecord { long id; String email, password, displayName, givenName, surname, gcmToken; }
	static final class BoxRecord { long id; long ownerId; String name, hardwareId; }

	private static final Map<Long, UserRecord> _users = new ConcurrentHashMap<>();
	private static final Map<String, Long> _tokens = new ConcurrentHashMap<>();
	private static final Map<String, BoxRecord> _boxesByCode = new ConcurrentHashMap<>();
	private static final AtomicLong _nextBoxId = new AtomicLong(100);

	private ApiServer() {}

	/** Starts on localhost:18080 with freshly seeded tables. */
	public static synchronized void start() throws IOException {
		if (_server != null) return;
		seed();
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		_server.createContext("/", ApiServer::handle);
		_server.start();
	}

	/** The push token last registered (POST /gcm/{token}) for the user, or null. */
	public static String gcmToken(long userId) {
		UserRecord u = _users.get(userId);
		return u == null ? null : u.gcmToken;
	}

	public static synchronized void stop() {
		if (_server == null) return;
		_server.stop(0);
		_server = null;
	}

	private static void seed() {
		_users.clear(); _tokens.clear(); _boxesByCode.clear();
		UserRecord u = new UserRecord();
		u.id = USER_ID; u.email = EMAIL; u.password = PASSWORD; u.displayName = DISPLAY_NAME;
		u.givenName = "Test"; u.surname = "Pilot";
		_users.put(u.id, u);
		UserRecord other = new UserRecord();
		other.id = 8; other.email = "other@example.com"; other.password = UUID.randomUUID().toString();
		other.displayName = "Other Pilot";
		_users.put(other.id, other);
		addBox(42, USER_ID, "XRD 1", OWN_XRD_CODE);
		addBox(43, 0, null, FREE_XRD_CODE);
		addBox(44, other.id, "Other XRD", FOREIGN_XRD_CODE);
	}

	private static void addBox(long id, long owner, String name, String code) {
		BoxRecord b = new BoxRecord();
		b.id = id; b.ownerId = owner; b.name = name; b.hardwareId = code;
		_boxesByCode.put(code, b);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			route(ex);
		} catch (RuntimeException e) {
			send(ex, 500, null);
		} finally {
			ex.close();
		}
	}

	private static void route(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getRawPath();
		Matcher m;
		if ("HEAD".equals(method) && (m = EMAIL_CHECK.matcher(path)).matches()) {
			// The app reads 400 as "address registered" and 2xx as "not registered".
			String email = URLDecoder.decode(m.group(1), "UTF-8");
			send(ex, findByEmail(email) != null ? 400 : 200, null);
		} else if ("POST".equals(method) && "/sessions/login".equals(path)) {
			JsonObject body = readBody(ex).getAsJsonObject();
			UserRecord u = findByEmail(str(body, "email"));
			if (u == null || !u.password.equals(str(body, "password"))) {
				send(ex, 404, error("Email and/or password are incorrect"));
				return;
			}
			String token = UUID.randomUUID().toString();
			_tokens.put(token, u.id);
			JsonObject out = new JsonObject();
			out.addProperty("token", token);
			out.addProperty("userId", u.id);
			send(ex, 200, out);
		} else if ("GET".equals(method) && (m = USER.matcher(path)).matches()) {
			UserRecord u = authorizedUser(ex, Long.parseLong(m.group(1)));
			if (u != null) send(ex, 200, userJson(u));
		} else if ("GET".equals(method) && (m = USER_BOXES.matcher(path)).matches()) {
			UserRecord u = authorizedUser(ex, Long.parseLong(m.group(1)));
			if (u == null) return;
			List<JsonObject> list = new ArrayList<>();
			for (BoxRecord b : _boxesByCode.values()) if (b.ownerId == u.id) list.add(boxJson(b));
			send(ex, 200, GSON.toJsonTree(list));
		} else if ("PUT".equals(method) && (m = REGISTER_BOX.matcher(path)).matches()) {
			UserRecord u = authorizedUser(ex, Long.parseLong(m.group(1)));
			if (u == null) return;
			JsonObject body = readBody(ex).getAsJsonObject();
			String code = str(body, "hardwareId");
			BoxRecord b = code == null ? null : _boxesByCode.get(code.toUpperCase());
			if (b == null) send(ex, 404, null);
			else if (b.ownerId == u.id) send(ex, 400, null);
			else if (b.ownerId != 0) send(ex, 403, null);
			else {
				b.ownerId = u.id;
				if (str(body, "name") != null) b.name = str(body, "name");
				send(ex, 200, boxJson(b));
			}
		} else if ("PUT".equals(method) && (m = BOX.matcher(path)).matches()) {
			Long userId = tokenUser(ex);
			if (userId == null) { send(ex, 401, null); return; }
			BoxRecord b = findBox(Long.parseLong(m.group(1)));
			if (b == null) { send(ex, 404, null); return; }
			if (b.ownerId != userId) { send(ex, 403, null); return; }
			String name = str(readBody(ex).getAsJsonObject(), "name");
			if (name != null) b.name = name;
			send(ex, 200, boxJson(b));
		} else if ("POST".equals(method) && (m = GCM.matcher(path)).matches()) {
			Long userId = tokenUser(ex);
			if (userId == null) { send(ex, 401, null); return; }
			_users.get(userId).gcmToken = URLDecoder.decode(m.group(1), "UTF-8");
			send(ex, 200, new JsonObject());
		} else {
			send(ex, 404, null);
		}
	}

	/** The user named by the path, if the request's token belongs to that user; answers 401/403/404 itself. */
	private static UserRecord authorizedUser(HttpExchange ex, long pathUserId) throws IOException {
		Long userId = tokenUser(ex);
		if (userId == null) { send(ex, 401, null); return null; }
		if (userId != pathUserId) { send(ex, _users.containsKey(pathUserId) ? 403 : 404, null); return null; }
		return _users.get(userId);
	}

	/** Reads "Authorization: evvevan <token>"; null when missing or unknown. */
	private static Long tokenUser(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("evvevan ")) return null;
		return _tokens.get(auth.substring("evvevan ".length()).trim());
	}

	private static UserRecord findByEmail(String email) {
		if (email == null) return null;
		for (UserRecord u : _users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	private static BoxRecord findBox(long id) {
		for (BoxRecord b : _boxesByCode.values()) if (b.id == id) return b;
		return null;
	}

	private static JsonObject userJson(UserRecord u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("isActive", true);
		o.addProperty("isLocked", false);
		o.addProperty("givenName", u.givenName);
		o.addProperty("surname", u.surname);
		o.addProperty("userName", u.email);
		o.addProperty("displayName", u.displayName);
		o.addProperty("email", u.email);
		o.add("claims", GSON.toJsonTree(new String[0]));
		return o;
	}

	private static JsonObject boxJson(BoxRecord b) {
		JsonObject o = new JsonObject();
		o.addProperty("id", b.id);
		o.addProperty("name", b.name);
		o.addProperty("isActive", true);
		o.addProperty("hardwareId", b.hardwareId);
		return o;
	}

	private static JsonObject error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", message);
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonElement readBody(HttpExchange ex) throws IOException {
		JsonElement e = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
		return e.isJsonNull() ? new JsonObject() : e;
	}

	private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
		if (body == null || "HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
