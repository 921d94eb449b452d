/*
 * Stand-in for the app's two web services, which can't be reached here: the reverse geocoding
 * service (Google Geocoding's JSON answer shape) and the cloud copy of each account's records.
 * It answers both for real on a port of this machine:
 *   GET /maps/api/geocode/json?latlng=LAT,LNG  the nearest place of a small table
 *   GET /records/ACCOUNT                       the records last written for the account ([] if none)
 *   PUT /records/ACCOUNT                       keeps the body as the account's records
 * Start: java stubs/server/standin/StandInServer.java [port]   (default 8099)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

	/** City, country, latitude, longitude. */
	private static final Object[][] PLACES = {
			{ "London", "United Kingdom", 51.5074, -0.1278 },
			{ "New York", "United States", 40.7128, -74.0060 },
			{ "Jakarta", "Indonesia", -6.2088, 106.8456 },
			{ "Mecca", "Saudi Arabia", 21.3891, 39.8579 },
			{ "Cairo", "Egypt", 30.0444, 31.2357 },
			{ "Istanbul", "Turkey", 41.0082, 28.9784 },
			{ "Karachi", "Pakistan", 24.8607, 67.0011 },
			{ "Dhaka", "Bangladesh", 23.8103, 90.4125 },
			{ "Kuala Lumpur", "Malaysia", 3.1390, 101.6869 },
			{ "Lagos", "Nigeria", 6.5244, 3.3792 },
			{ "Paris", "France", 48.8566, 2.3522 },
			{ "Sydney", "Australia", -33.8688, 151.2093 },
			{ "Toronto", "Canada", 43.6532, -79.3832 },
	};

	private final Map<String, byte[]> records = new ConcurrentHashMap<>();
	private final HttpServer server;

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/maps/api/geocode/json", this::geocode);
		server.createContext("/records/", this::records);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void geocode(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String latlng = null;
		// Any key or other parameter is ignored here, whereas Google's service answers
		// REQUEST_DENIED when no key is given.
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("latlng=")) {
				latlng = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
			}
		}
		String[] parts = latlng == null ? new String[0] : latlng.split(",");
		if (parts.length != 2) {
			send(exchange, 400, "{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
			return;
		}
		double lat, lng;
		try {
			lat = Double.parseDouble(parts[0].trim());
			lng = Double.parseDouble(parts[1].trim());
		} catch (NumberFormatException e) {
			send(exchange, 400, "{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
			return;
		}
		// This always answers with the nearest of the thirteen table cities, however far away the
		// point is, whereas Google returns addresses at the point itself or ZERO_RESULTS.
		Object[] nearest = PLACES[0];
		for (Object[] place : PLACES) {
			if (distance(lat, lng, place) < distance(lat, lng, nearest)) {
				nearest = place;
			}
		}
		// This gives a single result with only locality and country components and no geometry or
		// place_id, which Google's results carry.
		send(exchange, 200, "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + nearest[0] + ", "
				+ nearest[1] + "\",\"address_components\":["
				+ "{\"long_name\":\"" + nearest[0] + "\",\"types\":[\"locality\",\"political\"]},"
				+ "{\"long_name\":\"" + nearest[1] + "\",\"types\":[\"country\",\"political\"]}]}]}");
	}

	/** Great-circle angle between a point and a place, in radians. */
	private static double distance(double lat, double lng, Object[] place) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians((Double) place[2]);
		double dl = Math.toRadians((Double) place[3] - lng);
		double c = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl);
		return Math.acos(Math.max(-1, Math.min(1, c)));
	}

	private void records(HttpExchange exchange) throws IOException {
		String account = URLDecoder.decode(
				exchange.getRequestURI().getRawPath().substring("/records/".length()), StandardCharsets.UTF_8);
		if (account.isEmpty()) {
			send(exchange, 404, "[]");
		} else if ("GET".equals(exchange.getRequestMethod())) {
			byte[] body = records.get(account);
			send(exchange, 200, body == null ? "[]" : new String(body, StandardCharsets.UTF_8));
		} else if ("PUT".equals(exchange.getRequestMethod())) {
			records.put(account, exchange.getRequestBody().readAllBytes());
			send(exchange, 200, "{\"status\":\"OK\"}");
		} else {
			send(exchange, 405, "{}");
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Stand-in server on http://localhost:" + server.port());
	}
}
