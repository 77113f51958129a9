/*
 * Builds the Shop, lets each *Api class fill the shared route map, then serves one handler over
 * HTTP and over HTTPS, the latter keyed from the /stub/server.p12 resource. Each request is parsed
 * and looked up by its path's last segment. A matching endpoint runs while holding the shop's
 * lock, and a plain-HTTP call is also recorded in the "plainHttp" table. Unmatched image names get
 * a generated PNG, other paths a 404, and any exception a 500 with its text.
 */
package com.u2u.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the shop server (shop.example and the other hosts the app names, all mapped to
 * 127.0.0.1 by the hosts file). Routes on the last path segment ("xxx.do") whatever the host and
 * base; each *Api class registers the endpoints of its jobs. Any image path gets a small plain PNG.
 */
public final class StubServer implements AutoCloseable {
	/** One endpoint: answers a request, usually with Shop.reply(...). */
	public interface Endpoint {
		Reply handle(Request r) throws Exception;
	}

	private final Map<String, Endpoint> routes = new HashMap<>();
	private final HttpServer http;
	private final HttpsServer https;
	public final Shop shop;

	public StubServer(int httpPort, int httpsPort) throws Exception {
		shop = new Shop();
		StartApi.register(routes, shop);
		CatalogApi.register(routes, shop);
		ProductApi.register(routes, shop);
		OrderApi.register(routes, shop);
		UserApi.register(routes, shop);
		MeApi.register(routes, shop);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", this::handle);
		http.start();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = StubServer.class.getResourceAsStream("/stub/server.p12")) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/", this::handle);
		https.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request r = new Request(ex);
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Endpoint e = routes.get(name);
			if (e != null) {
				synchronized (shop) {
					// the endpoints asked over plain http, for the tests
					if (!(ex instanceof HttpsExchange))
						shop.tables.computeIfAbsent("plainHttp", k -> new CopyOnWriteArrayList<>()).add(new HashMap<>(Map.of("endpoint", name)));
					reply = e.handle(r);
				}
			} else if (name.matches("(?i).*\\.(png|jpe?g|gif)$")) {
				reply = new Reply("image/png", png(path));
			} else {
				reply = Reply.status(404, "no endpoint " + name);
			}
			System.out.println("stub: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + r.params
					+ " -> " + reply.status + " " + reply.preview());
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length);
		ex.getResponseBody().write(reply.body);
		ex.close();
	}

	/** A 48x48 PNG in one colour taken from the path, so that different pictures look different. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 48; x++)
				img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	@Override
	public void close() {
		http.stop(0);
		https.stop(0);
	}

	/** What an endpoint answers. */
	public static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(String type, byte[] body) {
			this(200, type, body);
		}

		static Reply json(String json) {
			return new Reply("application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}

		static Reply html(String html) {
			return new Reply("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}

		static Reply status(int status, String text) {
			return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		String preview() {
			String s = type.startsWith("image") ? type : new String(body, StandardCharsets.UTF_8);
			return s.length() > 300 ? s.substring(0, 300) + "..." : s;
		}
	}
}
