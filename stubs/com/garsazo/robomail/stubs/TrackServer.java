package com.garsazo.robomail.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the user's own tracking script mailtrack.php, which the program reaches at
 * &lt;CFG_TRACK_URL&gt;/mailtrack.php. Runs on the JDK's built-in HTTP server on the loopback address,
 * serves the script at /mailtrack.php and keeps its log in memory. Only the commands the program
 * calls: cmd=CREATE -> DONE (prepares the log), cmd=TEST -> TRUE once the log is prepared,
 * cmd=OPEN&tId=&lt;template&gt;&email=&lt;address&gt; (the image tracked mails carry) -> records the
 * open and answers a 1x1 GIF, cmd=QUERY&tId -> that template's log, lines joined by "#",
 * cmd=COUNT&tId -> that template's number of opens.
 * Start: java -cp install/robomail.jar com.garsazo.robomail.stubs.TrackServer [port] (default 8089),
 * then set the tracking URL to http://127.0.0.1:&lt;port&gt;
 */
public class TrackServer {
	private static final byte[] PIXEL = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
			0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0,
			0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';' };

	private final HttpServer server;
	private final Map<String, List<String>> opens = new HashMap<String, List<String>>();
	private boolean created;

	public TrackServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().replaceAll("/+", "/").equals("/mailtrack.php")) {
			reply(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> q = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		String cmd = q.getOrDefault("cmd", "");
		String tId = q.getOrDefault("tId", "");
		List<String> log = opens.computeIfAbsent(tId, k -> new ArrayList<String>());
		String answer;
		if (cmd.equals("CREATE")) {
			created = true;
			answer = "DONE";
		} else if (cmd.equals("TEST")) {
			answer = created ? "TRUE" : "FALSE";
		} else if (cmd.equals("OPEN")) {
			log.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t"
					+ q.getOrDefault("email", "") + "\tOPEN\t" + ex.getRemoteAddress().getAddress().getHostAddress());
			reply(ex, 200, "image/gif", PIXEL);
			return;
		} else if (cmd.equals("QUERY")) {
			answer = String.join("#", log);
		} else if (cmd.equals("COUNT")) {
			answer = String.valueOf(log.size());
		} else {
			answer = "ERROR";
		}
		reply(ex, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		TrackServer s = new TrackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("mailtrack.php stand-in on http://127.0.0.1:" + s.getPort() + "/mailtrack.php");
	}
}
