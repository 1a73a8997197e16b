/*
 * Stand-in for Twitter's tweet-result service and Vine's pages: an HTTP server on 127.0.0.1 serving a
 * data folder. /tweet-result?id=N answers tweets/N.json, other paths their file; else 404. "{base}"
 * in a served text file becomes this server's address, so media links point here.
 * Run alone: java stubs/TwitterVineStub.java <port> <folder>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TwitterVineStub {

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				URI uri = ex.getRequestURI();
				String query = uri.getQuery() == null ? "" : uri.getQuery();
				File file = new File(folder, uri.getPath().equals("/tweet-result")
						? "tweets/" + query.replaceAll("^(.*&)?id=([^&]*).*$", "$2") + ".json" : uri.getPath());
				if (!file.isFile()) {
					ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
				} else {
					byte[] body = Files.readAllBytes(file.toPath());
					if (!file.getName().endsWith(".png")) {
						String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
						body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
					}
					ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
					ex.getResponseBody().write(body);
				}
				ex.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + args[0]);
	}
}
