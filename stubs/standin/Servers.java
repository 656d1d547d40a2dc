package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's server and the user centre's account server, in one HTTP server on
 * 127.0.0.1 that this JVM uses as its HTTP proxy, so the URLs in the code reach it as written.
 * /sdk/qihoo/user.php?act=get_info answers token info made from the code and app_key it is sent;
 * /user/modifypwd.php answers "success" "0" when the form holds all that a password change needs.
 */
public class Servers {
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sdk/qihoo/user.php", exchange -> {
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			String code = query.get("code");
			if (!"get_info".equals(query.get("act")) || code == null || code.isEmpty()) {
				answer(exchange, 400, "{\"error\":\"invalid_request\"}");
				return;
			}
			String token = UUID.nameUUIDFromBytes((query.get("app_key") + "&" + code).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
			answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":\"36000\",\"scope\":\"basic\"}");
		});
		server.createContext("/user/modifypwd.php", exchange -> {
			Map<String, String> request = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String success = "0";
			for (String key : new String[] { "oldpassword", "newpassword", "uid", "app_id", "token" }) {
				if (request.getOrDefault(key, "").isEmpty()) {
					success = "1";
				}
			}
			answer(exchange, 200, "{\"success\":\"" + success + "\"}");
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			String[] field = pair.split("=", 2);
			fields.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
