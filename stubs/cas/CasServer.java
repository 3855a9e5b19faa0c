// Stand-in for the CAS sign-in server that /caslogin asks for a ticket's user.
// Start: java stubs/cas/CasServer.java [port] [tickets file]   (defaults: 8089, tickets.txt beside this file)
// POST /api/authentications/ with q=auth_by_ticket&ticket=T answers {"user":{"name":U},"permissions":[]}
// for a line T=U of the tickets file, and 403 for any other ticket.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class CasServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Properties tickets = new Properties();
		try (InputStreamReader in = new InputStreamReader(
				new FileInputStream(args.length > 1 ? args[1] : "stubs/cas/tickets.txt"), StandardCharsets.UTF_8)) {
			tickets.load(in);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/api/authentications/", exchange -> {
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String user = tickets.getProperty(String.valueOf(form.get("ticket")));
			if (!"POST".equals(exchange.getRequestMethod()) || !"auth_by_ticket".equals(form.get("q")) || user == null) {
				send(exchange, 403, "{\"error\":\"invalid ticket\"}");
			} else {
				send(exchange, 200, "{\"user\":{\"name\":\"" + user.replace("\\", "\\\\").replace("\"", "\\\"") + "\"},\"permissions\":[]}");
			}
		});
		server.start();
		System.out.println("CAS stand-in on port " + port);
	}

	private static Map<String, String> parseForm(String body) throws java.io.UnsupportedEncodingException {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
