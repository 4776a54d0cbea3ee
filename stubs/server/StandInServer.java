/*
 * Stand-in for the app's own server (the SoccerAPI / SoccerExpressAPI hosts), which is not rebuilt.
 * A small HTTP server on 127.0.0.1 that answers from the files of a data folder:
 * GET /a/b/c.api?x=1&lang=en&UDID=.. answers <dataDir>/a/b/c.api@x=1 (identifying parameters,
 * sorted by name, after an '@'), else <dataDir>/a/b/c.api, else 404.
 * POST appends the request (path, query, body as received) to <dataDir>/a/b/c.api.posted and then
 * answers like GET. No server logic and no answers of its own.
 * Start: java -cp ... server.StandInServer <dataDir> <port>
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer implements HttpHandler {

	/** Parameters that are the same on every call or differ per device/call: left out of file names. */
	static final Set<String> COMMON_PARAMS = new HashSet<String>(Arrays.asList(
			"dt", "lang", "UDID", "tm", "token", "appid", "ver", "version", "tz", "lasterror", "checksum",
			"random", "encryptedlog", "s", "w", "sdk", "android", "country", "pushtoken", "password",
			"lastmsgdated"));

	private final File dataDir;
	private HttpServer server;

	private StandInServer(File dataDir) {
		this.dataDir = dataDir;
	}

	public static StandInServer start(File dataDir, int port) throws IOException {
		StandInServer s = new StandInServer(dataDir.getCanonicalFile());
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			File base = new File(dataDir, path).getCanonicalFile();
			if (!base.getPath().startsWith(dataDir.getPath())) {
				send(ex, 404, null);
				return;
			}
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				record(ex, base, path, query);
			} else {
				drain(ex.getRequestBody());
			}
			File answer = null;
			String ident = identifying(query);
			if (ident.length() > 0) {
				File f = new File(base.getPath() + "@" + ident);
				if (f.isFile()) answer = f;
			}
			if (answer == null && base.isFile()) answer = base;
			if (answer == null) {
				send(ex, 404, null);
			} else {
				send(ex, 200, answer);
			}
		} finally {
			ex.close();
		}
	}

	/** The identifying parameters of a query, sorted by name and joined k=v&k=v. */
	static String identifying(String query) throws UnsupportedEncodingException {
		TreeMap<String, String> params = new TreeMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.length() == 0) continue;
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				if (!COMMON_PARAMS.contains(k)) params.put(k, v.replace('/', '_'));
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String k : params.keySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(k).append('=').append(params.get(k));
		}
		return sb.toString();
	}

	private void record(HttpExchange ex, File base, String path, String query) throws IOException {
		byte[] body = drain(ex.getRequestBody());
		base.getParentFile().mkdirs();
		synchronized (this) {
			OutputStream out = new FileOutputStream(base.getPath() + ".posted", true);
			try {
				String head = "POST " + path + (query != null ? "?" + query : "") + "\n"
						+ "Content-Type: " + ex.getRequestHeaders().getFirst("Content-Type") + "\n\n";
				out.write(head.getBytes(StandardCharsets.UTF_8));
				out.write(body);
				out.write("\n\n".getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		}
	}

	private static byte[] drain(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	private static void send(HttpExchange ex, int code, File f) throws IOException {
		if (f == null) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		byte[] data = Files.readAllBytes(f.toPath());
		String name = f.getName();
		String type = name.contains(".json") ? "application/json; charset=utf-8"
				: name.contains(".api") || name.contains(".xml") ? "text/xml; charset=utf-8"
				: "application/octet-stream";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: server.StandInServer <dataDir> <port>");
			System.exit(2);
		}
		StandInServer s = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("StandInServer on http://127.0.0.1:" + s.getPort() + " serving " + args[0]);
	}
}
