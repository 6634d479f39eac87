// Stands in for the app's own HTTP backend (the PHP server at the *.example hosts, routes "index.php?r=default/...").
// Transport only: listens on 127.0.0.1:80 (http) and :443 (https), parses GET queries, form bodies and multipart
// uploads, hands them to Backend by the "r" value (the host is ignored) and writes its replies as JSON.
package com.obbero.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class YituServer implements HttpHandler {

	private static YituServer instance;

	/** Set when the ports are held by a YituServer of another class loader (e.g. another Robolectric sandbox). */
	private boolean remote;

	private final Backend backend = new Backend();
	private HttpServer http;
	private HttpsServer https;

	/** Starts the server once per JVM; later calls return the running instance. */
	public static synchronized YituServer start() {
		if (instance == null) {
			YituServer s = new YituServer();
			try {
				s.listen();
			} catch (java.net.BindException e) {
				// One JVM, several class loaders: the first one's server answers, this one talks to it.
				s.remote = true;
				if (s.call("stub/ping", "") == null) {
					throw new IllegalStateException("ports 80/443 are taken by something else", e);
				}
			} catch (Exception e) {
				throw new IllegalStateException("backend replacement could not start", e);
			}
			instance = s;
		}
		return instance;
	}

	public static void main(String[] args) {
		start();
		System.out.println("YituServer listening on 127.0.0.1:80 and :443");
	}

	/** The last SMS code the server "texted" to this phone (getCode, getPwdCode), or null. */
	public String lastCode(String phone) {
		if (remote) {
			String code = call("stub/lastCode", "&phone=" + phone);
			return code == null || code.isEmpty() ? null : code;
		}
		return backend.lastCode(phone);
	}

	/** Approves a user's pending certifications, as the real server's staff would (is_pass/is_tuan "2", is_vip set). */
	public void approve(String userId) {
		if (remote) {
			call("stub/approve", "&id=" + userId);
		} else {
			backend.approve(userId);
		}
	}

	/** Asks the running server (of another class loader); its "code" value, or null if it isn't a YituServer. */
	private String call(String route, String query) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
					"http://127.0.0.1/index.php?r=" + route + query).openConnection();
			com.google.gson.JsonObject o = com.google.gson.JsonParser.parseReader(
					new java.io.InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
			return o.has("state") ? (o.has("code") ? o.get("code").getAsString() : "") : null;
		} catch (Exception e) {
			return null;
		}
	}

	private void listen() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "yitu-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		try {
			listenTls();
		} catch (Exception e) {
			http.stop(0);
			throw new IllegalStateException("https (443) could not start", e);
		}
	}

	private void listenTls() throws Exception {
		String store = System.getProperty("javax.net.ssl.trustStore");
		if (store == null || !new java.io.File(store).exists()) {
			System.out.println("YituServer: no keystore (javax.net.ssl.trustStore), https not served");
			return;
		}
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", this);
		https.setExecutor(http.getExecutor());
		https.start();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> params = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parse(ex.getRequestURI().getRawQuery(), false, params);
			byte[] body = readAll(ex.getRequestBody());
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.toLowerCase().startsWith("multipart/form-data")) {
				multipart(body, ctype, params, files);
			} else if (body.length > 0) {
				parse(new String(body, StandardCharsets.ISO_8859_1), true, params);
			}
			String route = params.containsKey("r") ? params.get("r") : "";
			if (route.startsWith("default/")) {
				route = route.substring(8);
			}
			Object reply = backend.handle(route, params, files);
			byte[] out;
			String type;
			if (reply instanceof Backend.Img) {
				out = ((Backend.Img) reply).data;
				type = ((Backend.Img) reply).type;
			} else {
				out = json(reply).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			System.out.println("YituServer " + ex.getRequestMethod() + " " + route + " -> "
					+ (reply instanceof Map ? ((Map<?, ?>) reply).get("state") : type));
			ex.getResponseHeaders().set("Content-Type", type);
			ex.getResponseHeaders().set("Cache-Control", "no-cache");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Throwable t) {
			t.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	/**
	 * key=value pairs split on '&'. Decoding is lenient: the app leaves ASCII raw in its queries (only chars above
	 * U+00FF are %-encoded), so a stray '%' stays as it is and '+' means '+' there; in form bodies '+' is a space.
	 */
	private static void parse(String s, boolean form, Map<String, String> into) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k, form), decode(v, form));
		}
	}

	private static String decode(String s, boolean form) {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				bo.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 2;
			} else if (c == '+' && form) {
				bo.write(' ');
			} else {
				byte[] b = String.valueOf(c).getBytes(c < 256 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
				bo.write(b, 0, b.length);
			}
		}
		return new String(bo.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** multipart/form-data: text parts go to params, parts with a filename to files (by part name). */
	private static void multipart(byte[] body, String ctype, Map<String, String> params, Map<String, byte[]> files) {
		int bi = ctype.indexOf("boundary=");
		if (bi < 0) {
			return;
		}
		String boundary = ctype.substring(bi + 9).split(";")[0].trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the boundary
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null) {
					files.put(name, data);
				} else {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
			if (i < 0) {
				return null;
			}
			i--;
		}
		int s = i + key.length() + 4;
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Maps, lists and strings to JSON; everything outside ASCII is \\u-escaped so any decoder reads it. */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(o, sb);
		return sb.toString();
	}

	private static void write(Object o, StringBuilder sb) {
		if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object e : (List<?>) o) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(e, sb);
			}
			sb.append(']');
		} else {
			String s = o == null ? "" : String.valueOf(o);
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20 || c > 0x7e) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
