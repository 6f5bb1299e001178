// Stand-in for the game SDK's server (sign-in, billing, game data), which cannot be had here.
// Plain and in memory: accounts, phone codes, session tokens and the last role live in this object.
package com.zy.game.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zy.game.common.code.impl.StringCipher;
import com.zy.game.sdk.util.SdkUrl;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class SdkServerStub {

	private static final String GAME_NAME = "演示游戏";
	/** The keys the client encodes userTemp with: auto login and phone registration; account login. */
	private static final String[] TEMP_KEYS = {"CIPHER_KEY_PLACEHOLDER", "YOUR_PASSWORD_KEY"};
	private static final String[] ROLE_FIELDS = {"serverId", "serverName", "roleId", "roleName", "roleLevel"};
	private static final String LETTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final String[][] PAGE_TITLES = {{"user", "用户中心"}, {"pay", "充值中心"}, {"bind_phone", "绑定手机"},
			{"forgot_pwd", "找回密码"}, {"bulletin", "游戏公告"}, {"gift", "礼包中心"}};

	private static class Account {
		String name, password;
		int userid;
		boolean phone;
	}

	private final String appid;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> tokens = new HashMap<String, String>(); // session token -> account
	private final Map<String, String> phoneCodes = new HashMap<String, String>();
	private final List<String> requests = new ArrayList<String>();
	private Map<String, String> lastRole;
	private int nextUserid = 10001;
	private boolean bulletin = false;
	private int floatingMode = 1;
	private HttpServer server;
	private String prefix = "";
	private String base;

	public SdkServerStub(String appid) {
		this.appid = appid;
	}

	/** Listens on the host and port of SdkUrl.BASE_URL; returns the base URL. */
	public String start() {
		int port = URI.create(SdkUrl.BASE_URL).getPort();
		return start(port < 0 ? 80 : port);
	}

	/** Listens on the host of SdkUrl.BASE_URL and the given port (0 = any free one); sets SdkUrl.BASE_URL to it. */
	public synchronized String start(int port) {
		URI uri = URI.create(SdkUrl.BASE_URL);
		prefix = uri.getPath() == null ? "" : uri.getPath();
		if (prefix.endsWith("/")) prefix = prefix.substring(0, prefix.length() - 1);
		try {
			server = HttpServer.create(new InetSocketAddress(uri.getHost(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on " + uri.getHost() + ":" + port, e);
		}
		server.createContext(prefix.length() == 0 ? "/" : prefix, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		base = uri.getScheme() + "://" + uri.getHost() + ":" + server.getAddress().getPort() + prefix;
		SdkUrl.BASE_URL = base;
		return base;
	}

	public void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** Whether /init hands out a bulletinUrl (off by default). */
	public synchronized SdkServerStub bulletin(boolean on) {
		this.bulletin = on;
		return this;
	}

	/** The floatingMode /init hands out (1 by default). */
	public synchronized SdkServerStub floatingMode(int mode) {
		this.floatingMode = mode;
		return this;
	}

	public synchronized String lastPhoneCode(String phone) {
		return phoneCodes.get(phone);
	}

	/** The fields of the last accepted /game/role, plus "account" (null when its userToken was unknown). */
	public synchronized Map<String, String> lastRole() {
		return lastRole == null ? null : new LinkedHashMap<String, String>(lastRole);
	}

	/** The paths asked, relative to the base URL ("/init", "/login", "/img/splash_p.png", ...), in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(prefix.length());
		String type = "application/json; charset=utf-8";
		int code = 200;
		byte[] out;
		synchronized (this) {
			requests.add(path);
		}
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			type = "image/png";
			out = png(path.substring(5, path.length() - 4));
		} else if (path.startsWith("/page/")) {
			type = "text/html; charset=utf-8";
			out = page(path.substring(6)).getBytes("UTF-8");
		} else if (path.startsWith("/notify/")) {
			type = "text/plain; charset=utf-8";
			out = "success".getBytes("UTF-8");
		} else {
			Map<String, Object> answer = answer(path, form(exchange));
			if (answer == null) {
				code = 404;
				answer = map("status", 0, "msg", "接口不存在");
			}
			out = ascii(new JSONObject(answer).toString()).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private synchronized Map<String, Object> answer(String path, Map<String, String> p) {
		if ("/init".equals(path)) {
			if (!appid.equals(p.get("appid"))) return refused("appid错误");
			Map<String, Object> r = map("status", 1, "msg", "初始化成功", "gameName", GAME_NAME, "loginMode", 1,
					"floatingMode", floatingMode, "splash_p", base + "/img/splash_p.png",
					"splash_h", base + "/img/splash_h.png", "forgotPwdUrl", base + "/page/forgot_pwd",
					"loginFbTips", "客服QQ：800012345（9:00-21:00）", "sdkTitle", GAME_NAME + "账号");
			if (bulletin) r.put("bulletinUrl", base + "/page/bulletin");
			return r;
		}
		if ("/register/auto".equals(path)) {
			String name;
			do {
				name = String.format("g%08d", random.nextInt(100000000));
			} while (accounts.containsKey(name));
			Account a = addAccount(name, randomText(8), false);
			Map<String, Object> r = loginResult(a, "注册成功");
			r.put("gameToken", new StringCipher().encode(a.password, "CIPHER_KEY_PLACEHOLDER"));
			r.put("bindPhoneUrl", base + "/page/bind_phone");
			return r;
		}
		if ("/register/get_phone".equals(path)) {
			String phone = p.get("phone");
			if (phone == null || phone.length() == 0) return refused("手机号不能为空");
			phoneCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			return map("status", 1, "msg", "验证码已发送");
		}
		if ("/register/auth_phone".equals(path)) {
			String phone = p.get("phone");
			String kept = phoneCodes.get(phone);
			if (kept == null || !kept.equals(p.get("phoneCode"))) return refused("验证码错误");
			if (accounts.containsKey(phone)) return refused("该手机号已注册");
			String password = decodeTemp(p.get("userTemp"));
			if (password == null) return refused("密码无法识别");
			return loginResult(addAccount(phone, password, true), "注册成功");
		}
		if ("/login".equals(path)) {
			Account a = accounts.get(p.get("userName"));
			if (a == null) return refused("账号不存在");
			if (!a.password.equals(decodeTemp(p.get("userTemp")))) return refused("密码错误");
			return loginResult(a, "登录成功");
		}
		if ("/game/role".equals(path)) {
			String roleId = p.get("roleId");
			if (roleId == null || roleId.length() == 0) return refused("roleId不能为空");
			Map<String, String> role = new LinkedHashMap<String, String>();
			for (String field : ROLE_FIELDS) role.put(field, p.get(field));
			role.put("account", tokens.get(p.get("userToken")));
			lastRole = role;
			return map("status", 1, "msg", "角色录入成功");
		}
		return null;
	}

	private Account addAccount(String name, String password, boolean phone) {
		Account a = new Account();
		a.name = name;
		a.password = password;
		a.userid = nextUserid++;
		a.phone = phone;
		accounts.put(name, a);
		return a;
	}

	private Map<String, Object> loginResult(Account a, String msg) {
		String token = randomText(32);
		tokens.put(token, a.name);
		List<Object> items = Arrays.<Object>asList(
				map("name", "用户中心", "icon", base + "/img/icon_1.png", "linkUrl", base + "/page/user", "newMsg", false),
				map("name", "礼包", "icon", base + "/img/icon_2.png", "linkUrl", base + "/page/gift", "newMsg", true));
		Map<String, Object> r = map("status", 1, "msg", msg, "account", a.name, "userid", a.userid,
				"gameName", GAME_NAME, "token", token, "isBindPhone", a.phone, "webViewUrl", base + "/page/user",
				"payWebViewUrl", base + "/page/pay", "aliPayNotifyUrl", base + "/notify/alipay",
				"aliPayCoinNotifyUrl", base + "/notify/alipay_coin", "userToken", token, "floatingItems", items);
		if (!a.phone) {
			r.put("dialogTips", map("isCancelTips", true, "type", 1,
					"msg", "您的账号尚未绑定手机，绑定后可找回密码，保护账号安全。", "btnText", "立即绑定",
					"linkUrl", base + "/page/bind_phone"));
		}
		return r;
	}

	/** userTemp decoded with whichever client key fits (a wrong key gives "ffgame" or ""); null when none does. */
	private static String decodeTemp(String temp) {
		for (String key : TEMP_KEYS) {
			String s = new StringCipher().decode(temp, key);
			if (!"ffgame".equals(s) && !"".equals(s)) return s;
		}
		return null;
	}

	private static Map<String, Object> refused(String msg) {
		return map("status", 0, "msg", msg);
	}

	/** An ordered map from name, value, name, value, ... */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
		return m;
	}

	private String randomText(int length) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < length; i++) b.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		return b.toString();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	/** JSON text with every non-ASCII char as a \\uXXXX escape, so it reads the same in any charset. */
	private static String ascii(String json) {
		StringBuilder b = new StringBuilder();
		for (char c : json.toCharArray()) b.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return b.toString();
	}

	private static String page(String name) {
		String title = name;
		for (String[] t : PAGE_TITLES) if (t[0].equals(name)) title = t[1];
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
				+ "<body><h3>" + title + "</h3><p>" + GAME_NAME + "：" + title + "页面</p></body></html>";
	}

	/** A small generated PNG: portrait or landscape splash, else a 48x48 icon, shaded from its name. */
	private static byte[] png(String name) throws IOException {
		int w = "splash_h".equals(name) ? 320 : "splash_p".equals(name) ? 180 : 48;
		int h = "splash_h".equals(name) ? 180 : "splash_p".equals(name) ? 320 : 48;
		int rgb = name.hashCode() & 0xFFFFFF;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) image.setRGB(x, y, rgb ^ ((255 * y / h) << 8));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
