/*
 * Stand-in server's routes for the app's portal (section tiles, information lists, click records, study method
 * articles) and its sign-in (login, user info by role, QR binding), part of StandInServer. Answers are computed from
 * the request and the data in stubs/standin-data (sections.json, info.json, studyMethod.json, users.json); the
 * sign-in checks what it is sent against its users and nothing more.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

public class AppRoutes {

	/** The app's fixed values: SecretUtils' 3DES key and JYYSignUtil.appSecret. */
	private static final String DES_KEY = "WisdomEduTvLoginKey20160";
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	private static final Map<String, Integer> clicks = new ConcurrentHashMap<String, Integer>();
	/** access token → user */
	private static final Map<String, JSONObject> tokens = new ConcurrentHashMap<String, JSONObject>();
	/** QR login token → the user who bound it */
	private static final Map<String, JSONObject> bound = new ConcurrentHashMap<String, JSONObject>();

	interface Route {
		String answer(Map<String, String> params) throws Exception;
	}

	public static void register(HttpServer server, File data) {
		route(server, "/zhjy/public/getSectionList", p -> sections(p, data));
		route(server, "/zhjy/public/getInfoList", p -> infoList(p, data));
		route(server, "/zhjy/public/saveClickRecord", p -> {
			clicks.merge(p.get("infoId"), 1, Integer::sum);
			return "{\"code\":\"200\"}";
		});
		route(server, "/public/studyMethod", p -> studyMethod(p, data));
		route(server, "/treadstone-ifc/certification/login", p -> login(p, data));
		for (String kind : new String[] { "parent", "teacher", "manager" }) {
			route(server, "/treadstone-ifc/" + kind + "/" + kind + "_info", p -> userInfo(p, kind));
		}
		route(server, "/QRLogin/index.html", p -> qrBind(p, data));
		route(server, "/publicV4/getBindRelation", p -> bindRelation(p));
	}

	/** How many click records saveClickRecord got for this infoId. */
	public static int clickCount(String infoId) {
		return clicks.getOrDefault(infoId, 0);
	}

	private static void route(HttpServer server, String path, Route route) {
		String type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
		server.createContext(path, exchange -> {
			try {
				String answer = route.answer(StandInServer.params(exchange));
				StandInServer.reply(exchange, 200, type, answer.getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				StandInServer.reply(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	private static String sections(Map<String, String> p, File data) throws Exception {
		JSONArray all = array(data, "sections.json"), result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			String area = s.optString("area");
			if (("," + s.getString("roles") + ",").contains("," + p.get("roleId") + ",") && (area.isEmpty()
					|| area.equals(p.get("provinceId")) || area.equals(p.get("cityId")) || area.equals(p.get("areaId")))) {
				result.put(pick(s, "sectionId", "sectionType", "sectionName", "picPath"));
			}
		}
		return ok(result);
	}

	private static String infoList(Map<String, String> p, File data) throws Exception {
		JSONArray all = array(data, "info.json");
		String type = p.get("sectionType");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			if (s.getString("sectionId").equals(p.get("sectionId")) && Objects.equals(s.optString("sectionType", type), type)) {
				found.add(s);
			}
		}
		return ok(page(found, p, "infoId", "title", "content", "source", "createTime", "picPath"));
	}

	private static String studyMethod(Map<String, String> p, File data) throws Exception {
		JSONArray all = array(data, "studyMethod.json");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("articleType").equals(p.get("sortType"))) {
				found.add(all.getJSONObject(i));
			}
		}
		int size = Integer.parseInt(p.get("pageSize"));
		JSONObject result = new JSONObject().put("totalpage", (found.size() + size - 1) / size)
				.put("lists", page(found, p, "pkId", "content", "date", "articleType", "title", "attachments"));
		return ok(result.toString());
	}

	/** paramsJson: hex of the 3DES-encrypted JSON {appId, loginName, password (MD5), sign}. */
	private static String login(Map<String, String> p, File data) throws Exception {
		String hex = p.get("paramsJson");
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
		JSONObject in = new JSONObject(new String(cipher.doFinal(bytes), StandardCharsets.UTF_8));
		JSONObject user = user(data, in.optString("loginName"));
		if (user == null || !sign(in::optString, "appId", "loginName", "password").equals(in.optString("sign"))
				|| !hex(MessageDigest.getInstance("MD5").digest(user.getString("password").getBytes(StandardCharsets.UTF_8)))
						.equalsIgnoreCase(in.optString("password"))) {
			return "{\"errcode\":\"1\",\"errmsg\":\"用户名或密码错误\"}";
		}
		JSONObject extra = pick(user, "openId", "userType", "userRole", "userName", "version", "userHeadUrl")
				.put("token", newToken(user)).put("refresh_token", UUID.randomUUID().toString()).put("expire_time", "7200");
		return new JSONObject().put("extraInfo", extra).toString();
	}

	/** kind: the path's user kind; roles 1/3 are parents, 2/5 teachers, the others managers (as the app sends them). */
	private static String userInfo(Map<String, String> p, String kind) throws Exception {
		JSONObject user = tokens.get(String.valueOf(p.get("token")));
		if (user == null || !kind.equals(kind(user.getString("userRole"))) || !user.getString("openId").equals(p.get("openId"))
				|| !sign(p::get, "appId", "authorCode", "openId", "token").equals(p.get("sign"))) {
			return "{\"status\":\"1\",\"msg\":\"token无效\"}";
		}
		JSONObject info = pick(user, "userAccountAlias", "userName", "userHeadUrl", "version", "teacherNumber", "species",
				"iCCard", "managerType").put("userAccount", user.getString("loginName"));
		return new JSONObject().put("status", "0").put("userInfo", new JSONArray().put(info))
				.put("areaInfo", new JSONArray().put(user.getJSONObject("area"))).toString();
	}

	private static String kind(String role) {
		return "1".equals(role) || "3".equals(role) ? "parent" : "2".equals(role) || "5".equals(role) ? "teacher" : "manager";
	}

	/** The login page the phone opens from the QR code: token, loginName, password (plain) bind the token to the user. */
	private static String qrBind(Map<String, String> p, File data) throws Exception {
		JSONObject user = user(data, p.get("loginName"));
		String token = p.get("token");
		if (user == null || token == null || token.isEmpty() || !user.getString("password").equals(p.get("password"))) {
			return "<html><body>未绑定：账号或密码错误</body></html>";
		}
		bound.put(token, user);
		return "<html><body>绑定成功：" + user.getString("userName") + "</body></html>";
	}

	private static String bindRelation(Map<String, String> p) throws Exception {
		JSONObject user = bound.get(String.valueOf(p.get("token")));
		if (user == null) {
			return "{\"code\":\"404\",\"msg\":\"未绑定\"}";
		}
		JSONObject paras = pick(user, "openId", "userType", "userRole", "userName", "userHeadUrl")
				.put("access_token", newToken(user)).put("refresh_token", UUID.randomUUID().toString());
		return ok(new JSONObject().put("paras",
				Base64.getEncoder().encodeToString(paras.toString().getBytes(StandardCharsets.UTF_8))));
	}

	private static String newToken(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}

	private static JSONObject user(File data, String loginName) throws Exception {
		JSONArray users = array(data, "users.json");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("loginName").equals(loginName)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** ParamsSign's sign: HMAC-SHA1 (lower-case hex) of "k1=v1&k2=v2…", keys given in sorted order. */
	private static String sign(Function<String, String> values, String... keys) throws Exception {
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			text.append(text.length() > 0 ? "&" : "").append(key).append('=').append(values.apply(key));
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return hex(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** The items of page pageNum (from 1) of pageSize, with the keys given ("" for a key an item lacks). */
	private static JSONArray page(List<JSONObject> items, Map<String, String> p, String... keys) throws Exception {
		int size = Integer.parseInt(p.get("pageSize")), from = (Integer.parseInt(p.get("pageNum")) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = Math.max(from, 0); i < items.size() && i < from + size; i++) {
			page.put(pick(items.get(i), keys));
		}
		return page;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.put(key, from.has(key) ? from.get(key) : "");
		}
		return out;
	}

	private static JSONArray array(File data, String name) throws Exception {
		return new JSONArray(StandInServer.readText(new File(data, name)));
	}

	private static String ok(Object result) throws Exception {
		return new JSONObject().put("code", "200").put("result", result).toString();
	}
}
