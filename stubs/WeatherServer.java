/*
 * Stand-in for the weather server, which can't be had here. JDK only.
 * GET /weather?city=ID answers that city's line of weather.txt: city id, current, high and low °F,
 * then high/low for each following day. With no city it answers for the file's first city, as if
 * it had located the phone; an unknown city is a 404.
 * Run from the project's folder: java stubs/WeatherServer.java [port] [data file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeatherServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8725;
		String file = args.length > 1 ? args[1] : "stubs/weather.txt";
		Map<String, String> cities = new LinkedHashMap<>();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				cities.put(line.trim().split("\\s+")[0], line.trim());
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/weather", exchange -> {
			String city = "";
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null && query.startsWith("city=")) {
				city = URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
			}
			String line = city.isEmpty() ? cities.values().iterator().next() : cities.get(city);
			if (line == null) {
				answer(exchange, 404, "unknown city " + city);
			} else {
				answer(exchange, 200, line);
			}
		});
		server.start();
		System.out.println("weather stand-in on port " + server.getAddress().getPort());
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = (body + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
