// Stand-in for the app's API server (UriUtil.BASE_URI) and the ad SDK's API server
// (com.hj.advsdk.util.UriUtil.BASE_URI), used by the tests and the start command. It runs in-process
// on 127.0.0.1, serves the data in /stub-server-data.json and records every request.
package com.zennomex.xarcade.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Every API answer is the envelope {"statusCode":"200","message":"OK","dataType":..,"data":..} with
 * HTTP 200; a statusCode other than "200" is a failure and carries no data. Paths passed to
 * {@link #posted} and {@link #count} are relative to the server root without the query, e.g.
 * "game/startlog" or "rest/service/adv/advlist".
 */
public final class StubServer {
	private static final String SDK = "rest/service/";
	private static final String JSON = "application/json; charset=utf-8";
	private static final long VERSION_DID = 1001;

	private final HttpServer server;
	private final ExecutorService executor;
	private final String base;
	private final byte[] png = png(32, 32, 0x3a7bd5);
	/** banners are wide strips */
	private final byte[] bannerPng = png(320, 50, 0xd5803a);

	private List<Object> games, version, loadingAds, sdkAds, dirs;
	private Map<String, Object> items;
	private final Set<Long> gameIds = new HashSet<>();

	private final List<String> requested = new ArrayList<>();
	private final Map<String, Integer> counts = new HashMap<>();
	private final Map<String, List<Map<String, String>>> posted = new HashMap<>();

	private StubServer(HttpServer server, ExecutorService executor) {
		this.server = server;
		this.executor = executor;
		this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public static StubServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		StubServer s = new StubServer(server, executor);
		s.load();
		server.createContext("/", s::handle);
		server.setExecutor(executor);
		server.start();
		return s;
	}

	public String baseUri() {
		return base;
	}

	public String sdkBaseUri() {
		return base + SDK;
	}

	public synchronized List<Map<String, String>> posted(String path) {
		return new ArrayList<>(posted.getOrDefault(path, List.of()));
	}

	public synchronized List<String> requested() {
		return new ArrayList<>(requested);
	}

	public synchronized int count(String path) {
		return counts.getOrDefault(path, 0);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	@SuppressWarnings("unchecked")
	private void load() throws IOException {
		String text;
		try (InputStream in = StubServer.class.getResourceAsStream("/stub-server-data.json")) {
			if (in == null) {
				throw new IOException("/stub-server-data.json is not on the classpath");
			}
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, Object> d = (Map<String, Object>) new Json(text.replace("{base}", base)).read();
		games = (List<Object>) d.get("games");
		version = List.of(d.get("version"));
		loadingAds = (List<Object>) d.get("loadingAds");
		sdkAds = (List<Object>) d.get("sdkAds");
		dirs = (List<Object>) d.get("dirs");
		items = (Map<String, Object>) d.get("items");
		for (Object g : games) {
			gameIds.add(((Number) ((Map<?, ?>) g).get("ID")).longValue());
		}
		gameIds.add(((Number) ((Map<?, ?>) version.get(0)).get("ID")).longValue());
	}

	private synchronized void record(String request, String path, Map<String, String> form) {
		requested.add(request);
		counts.merge(path, 1, Integer::sum);
		if (form != null) {
			posted.computeIfAbsent(path, p -> new ArrayList<>()).add(Collections.unmodifiableMap(form));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			URI uri = ex.getRequestURI();
			String path = strip(uri.getPath()), query = uri.getRawQuery();
			Map<String, String> q = form(query);
			Map<String, String> f = null;
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				f = form(new String(body, StandardCharsets.UTF_8));
			}
			// recorded before answering, so a client that got its reply always finds it here
			record(strip(uri.getRawPath()) + (query == null ? "" : "?" + query), path, f);
			String lower = path.toLowerCase(Locale.ROOT);
			if (lower.startsWith("img/") && (lower.endsWith(".png") || lower.endsWith(".jpg"))) {
				send(ex, 200, "image/png", lower.startsWith("img/banner_") ? bannerPng : png);
			} else if (path.startsWith("files/") && path.length() > 6) {
				send(ex, 200, "application/octet-stream", ("stub file " + path.substring(6) + "\n").getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> params = new LinkedHashMap<>(q);
				if (f != null) {
					params.putAll(f);
				}
				String json = api(path, params);
				if (json == null) {
					send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, JSON, json.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The JSON answer for an API path, or null when there is no such endpoint. */
	private String api(String path, Map<String, String> p) {
		switch (path) {
		case "game/more":
			return games(p, null);
		case "game/search": {
			String k = p.get("k");
			if (k == null || k.trim().isEmpty()) {
				return fail("400", "empty key", "GameTO");
			}
			return games(p, k.trim().toLowerCase(Locale.ROOT));
		}
		case "game/startlog": {
			Object content = parseOrNull(p.get("content"));
			boolean valid = content instanceof List;
			for (Object o : valid ? (List<?>) content : List.of()) {
				valid &= o instanceof Map && ((Map<?, ?>) o).get("id") instanceof Number
						&& ((Map<?, ?>) o).get("startCnt") instanceof Number;
			}
			return valid ? reply() : fail("400", "bad content", "SimpleReplyTO");
		}
		case "exception":
			return p.get("e") == null || p.get("e").isEmpty() ? fail("400", "empty e", "SimpleReplyTO") : reply();
		case "listadv":
			return ok("AdvTO", loadingAds);
		case SDK + "adv/advlist": {
			Long pid = num(p.get("pid"));
			if (pid == null) {
				return fail("400", "bad pid", "adv");
			}
			List<Object> list = new ArrayList<>();
			for (Object a : sdkAds) {
				if (((Number) ((Map<?, ?>) a).get("projectId")).longValue() == pid) {
					list.add(a);
				}
			}
			return ok("adv", list);
		}
		case SDK + "recommend/dirlist":
			return ok("dir", dirs);
		case SDK + "recommend/itemlist": {
			Long did = num(p.get("did"));
			List<?> page = page(did == null ? null : (List<?>) items.getOrDefault(String.valueOf(did), List.of()), p);
			return page == null ? fail("400", "bad did, pn or ps", "item") : ok("item", page);
		}
		default:
			if (path.startsWith("game/downlog/")) {
				Long id = num(path.substring("game/downlog/".length()));
				return id != null && gameIds.contains(id) ? reply() : fail("404", "no such game", "SimpleReplyTO");
			}
			return null;
		}
	}

	/** game/more and game/search: did 0 is the game list, did 1001 the version entry. */
	private String games(Map<String, String> p, String key) {
		Long did = num(p.get("did"));
		if (did == null || page(List.of(), p) == null) {
			return fail("400", "bad did, pn or ps", "GameTO");
		}
		List<Object> src = did == 0 ? games : did == VERSION_DID ? version : null;
		if (src == null) {
			return fail("404", "no such dir", "GameTO");
		}
		if (key != null) {
			List<Object> found = new ArrayList<>();
			for (Object o : src) {
				Map<?, ?> g = (Map<?, ?>) o;
				String text = g.get("NAME") + "\n" + g.get("CATEGORY") + "\n" + g.get("DESCRIPTION");
				if (text.toLowerCase(Locale.ROOT).contains(key)) {
					found.add(g);
				}
			}
			src = found;
		}
		return ok("GameTO", page(src, p));
	}

	/** The page pn (1-based) of size ps, empty past the end; null if the list or a param is bad. */
	private static List<?> page(List<?> all, Map<String, String> p) {
		Long pn = num(p.get("pn")), ps = num(p.get("ps"));
		if (all == null || pn == null || ps == null || pn < 1 || ps < 1) {
			return null;
		}
		long from = (pn - 1) * ps;
		return from >= all.size() ? List.of() : all.subList((int) from, (int) Math.min(all.size(), from + ps));
	}

	private static String reply() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("CODE", "0");
		m.put("MSG", "OK");
		return ok("SimpleReplyTO", m);
	}

	private static String ok(String type, Object data) {
		return envelope("200", "OK", type, data);
	}

	private static String fail(String code, String message, String type) {
		return envelope(code, message, type, null);
	}

	private static String envelope(String code, String message, String type, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("statusCode", code);
		m.put("message", message);
		m.put("dataType", type);
		if (data != null) {
			m.put("data", data);
		}
		return Json.write(new StringBuilder(), m).toString();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static String strip(String path) {
		return path == null ? "" : path.startsWith("/") ? path.substring(1) : path;
	}

	private static Long num(String s) {
		try {
			return s == null ? null : Long.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Object parseOrNull(String s) {
		try {
			return s == null ? null : new Json(s).read();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Decodes an x-www-form-urlencoded string (a POST body or a query) as UTF-8. */
	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null) {
			for (String pair : s.split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** A solid-colour RGB PNG, built by hand so that no desktop module is needed. */
	private static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(12 + data.length).putInt(data.length).put(t).put(data).putInt((int) crc.getValue()).array());
	}

	/** A tiny JSON reader (objects to LinkedHashMap, arrays to ArrayList, Long/Double) and writer. */
	private static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object read() {
			Object v = value();
			ws();
			if (i != s.length()) {
				throw error("trailing characters");
			}
			return v;
		}

		private Object value() {
			ws();
			if (i >= s.length()) {
				throw error("unexpected end");
			}
			char c = s.charAt(i);
			if (c == '{') {
				i++;
				Map<String, Object> m = new LinkedHashMap<>();
				if (!eat('}')) {
					do {
						ws();
						String k = string();
						expect(':');
						m.put(k, value());
					} while (eat(','));
					expect('}');
				}
				return m;
			} else if (c == '[') {
				i++;
				List<Object> l = new ArrayList<>();
				if (!eat(']')) {
					do {
						l.add(value());
					} while (eat(','));
					expect(']');
				}
				return l;
			} else if (c == '"') {
				return string();
			}
			for (String lit : new String[] {"true", "false", "null"}) {
				if (s.startsWith(lit, i)) {
					i += lit.length();
					return lit.equals("null") ? null : Boolean.valueOf(lit);
				}
			}
			int start = i;
			while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String n = s.substring(start, i);
			try {
				return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
			} catch (NumberFormatException e) {
				throw error("bad value");
			}
		}

		private String string() {
			if (i >= s.length() || s.charAt(i) != '"') {
				throw error("expected string");
			}
			StringBuilder sb = new StringBuilder();
			for (i++; ; ) {
				if (i >= s.length()) {
					throw error("unterminated string");
				}
				char c = s.charAt(i++);
				if (c == '"') {
					return sb.toString();
				} else if (c != '\\') {
					sb.append(c);
				} else if (i < s.length()) {
					char e = s.charAt(i++);
					int at = "bfnrt".indexOf(e);
					if (e == 'u' && i + 4 <= s.length()) {
						sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
						i += 4;
					} else {
						sb.append(at >= 0 ? "\b\f\n\r\t".charAt(at) : e);
					}
				}
			}
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private boolean eat(char c) {
			ws();
			if (i < s.length() && s.charAt(i) == c) {
				i++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!eat(c)) {
				throw error("expected '" + c + "'");
			}
		}

		private IllegalArgumentException error(String what) {
			return new IllegalArgumentException("JSON: " + what + " at " + i);
		}

		static StringBuilder write(StringBuilder sb, Object v) {
			if (v instanceof String str) {
				sb.append('"');
				for (char c : str.toCharArray()) {
					int at = "\b\f\n\r\t".indexOf(c);
					if (c == '"' || c == '\\') {
						sb.append('\\').append(c);
					} else if (at >= 0) {
						sb.append('\\').append("bfnrt".charAt(at));
					} else if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
				sb.append('"');
			} else if (v instanceof Map<?, ?> m) {
				sb.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : m.entrySet()) {
					write(sb.append(sep), String.valueOf(e.getKey())).append(':');
					write(sb, e.getValue());
					sep = ",";
				}
				sb.append('}');
			} else if (v instanceof List<?> l) {
				sb.append('[');
				String sep = "";
				for (Object o : l) {
					write(sb.append(sep), o);
					sep = ",";
				}
				sb.append(']');
			} else {
				sb.append(v);
			}
			return sb;
		}
	}
}
