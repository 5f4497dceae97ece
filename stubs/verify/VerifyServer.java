/*
 * Stand-in for the verify server behind http://verify.example/muma/p.php?pn=<package>, which can't
 * be had here. It answers GET /muma/p.php?pn=<package> from stubs/permissions.txt (a line a package:
 * its name, then its standard permissions): 200 with those permissions joined by '&', URI-encoded,
 * or 404 for a package the file does not hold. It listens on 127.0.0.1:80, where stubs/hosts points
 * the name verify.example.
 */
package verify;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class VerifyServer {
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/muma/p.php", VerifyServer::answer);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String permissions = lookUp(packageOf(exchange.getRequestURI().getRawQuery()));
		byte[] body = permissions == null ? new byte[0]
				: URLEncoder.encode(permissions, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(permissions == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String packageOf(String query) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("pn="))
				return URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
		}
		return null;
	}

	/** The package's permissions joined by '&', or null when the file does not hold it. */
	private static String lookUp(String pname) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs", "permissions.txt"))) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals(pname))
				return String.join("&", Arrays.copyOfRange(words, 1, words.length));
		}
		return null;
	}
}
