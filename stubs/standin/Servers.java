package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the game's server and the user centre's account server, on 127.0.0.1, which this
 * JVM uses as its HTTP and HTTPS proxy, so the URLs in the code reach it as written.
 * HTTPS /sdk/qihoo/user.php?act=get_info answers token info made from the code and app_key it is
 * sent, under a certificate for the game server's names made by keytool at start, which this JVM
 * alone is set to trust; HTTP /user/modifypwd.php answers "success" "0" when the form holds all
 * that a password change needs.
 */
public class Servers {
	private static HttpServer http;
	private static HttpsServer https;
	private static ServerSocket tunnel;
	private static SSLContext tls;

	public static void start() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.createContext("/sdk/qihoo/user.php", exchange -> {
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			String code = query.get("code");
			if (!"get_info".equals(query.get("act")) || code == null || code.isEmpty()) {
				answer(exchange, 400, "{\"error\":\"invalid_request\"}");
				return;
			}
			String token = UUID.nameUUIDFromBytes((query.get("app_key") + "&" + code).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
			answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":\"36000\",\"scope\":\"basic\"}");
		});
		http.createContext("/user/modifypwd.php", exchange -> {
			Map<String, String> request = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String success = "0";
			for (String key : new String[] { "oldpassword", "newpassword", "uid", "app_id", "token" }) {
				if (request.getOrDefault(key, "").isEmpty()) {
					success = "1";
				}
			}
			answer(exchange, 200, "{\"success\":\"" + success + "\"}");
		});
		if (tls == null) {// one key for the JVM, made at the first start
			File store = File.createTempFile("standin", ".p12");
			store.delete();
			store.deleteOnExit();
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC", "-alias", "standin",
					"-keystore", store.getPath(), "-storepass", "standin", "-dname", "CN=standin",
					"-ext", "SAN=dns:debug.game-server.example,dns:release.game-server.example").start().waitFor();
			KeyStore keys = KeyStore.getInstance(store, "standin".toCharArray());
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, "standin".toCharArray());
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		}
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		http.start();
		https.start();
		// the HTTPS proxy: each CONNECT becomes a tunnel to the HTTPS server
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = tunnel.accept();
					new Thread(() -> connect(client, https.getAddress().getPort())).start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		});
		accept.setDaemon(true);
		accept.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
	}

	/** Both servers go away, as when the network or the servers are down. */
	public static void stop() throws IOException {
		http.stop(0);
		https.stop(0);
		tunnel.close();
	}

	private static void connect(Socket client, int port) {
		try (Socket server = new Socket("127.0.0.1", port); Socket proxied = client) {
			InputStream in = proxied.getInputStream();
			for (int c, last = 0; (c = in.read()) != -1 && !(c == '\n' && last == '\n');) {
				last = c == '\r' ? last : c;
			}
			proxied.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread upstream = new Thread(() -> {
				try {
					in.transferTo(server.getOutputStream());
					server.close();
				} catch (IOException e) {
					// the other side closed
				}
			});
			upstream.start();
			server.getInputStream().transferTo(proxied.getOutputStream());
		} catch (IOException e) {
			// the other side closed
		}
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
