// Stand-in for the game's order server: a JDK HttpServer on port 8088 that answers
// POST /vivo/order with a new order ID made from the posted fields
// (UserID-GameID-Price-ProductID-PartnerID-sequence), or 400 when one of them or the Password is
// missing. stubs/hosts points PayManager's order.example at this machine.
package example.order;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderServer {
	public static final int PORT = 8088;
	private static final String[] ORDER_FIELDS = { "UserID", "GameID", "Price", "ProductID", "PartnerID" };

	private final HttpServer server;
	private final AtomicInteger orders = new AtomicInteger();

	public OrderServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/vivo/order", this::order);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void order(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		if ("POST".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		StringBuilder orderID = new StringBuilder();
		boolean complete = form.containsKey("Password");
		for (String field : ORDER_FIELDS) {
			complete &= form.containsKey(field);
			orderID.append(form.get(field)).append('-');
		}
		if (complete) {
			byte[] answer = orderID.append(orders.incrementAndGet()).toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
		} else {
			exchange.sendResponseHeaders(400, -1);
		}
		exchange.close();
	}
}
