package rankingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's ranking server, on the JDK's HTTP server. insert_scope.php keeps a posted
 * score in memory with its day; rank.php returns a game's best scores of today ("day") or of all
 * time ("total"). Run: java stubs/server/rankingserver/RankingServer.java [port]
 */
public class RankingServer {
	private static class Entry {
		String game, user, day;
		int score;
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("ranking server on 127.0.0.1");
	}

	public static HttpServer start(int port) throws IOException {
		RankingServer ranking = new RankingServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gameapi/insert_scope.php", ranking::insert);
		server.createContext("/gameapi/rank.php", ranking::rank);
		server.start();
		return server;
	}

	private void insert(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String body;
		try {
			Entry entry = new Entry();
			entry.game = form.get("GameID");
			entry.user = form.get("UserName");
			entry.score = Integer.parseInt(form.get("Score"));
			entry.day = LocalDate.now().toString();
			if (entry.game == null || entry.user == null) {
				throw new IllegalArgumentException("GameID and UserName are needed");
			}
			synchronized (entries) {
				entries.add(entry);
			}
			body = "{\"StatesCode\":0,\"Message\":\"OK\"}";
		} catch (RuntimeException e) {
			body = "{\"StatesCode\":1,\"Message\":" + quote(String.valueOf(e.getMessage())) + "}";
		}
		send(exchange, body);
	}

	private void rank(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		boolean today = "day".equals(query.get("Type"));
		int num = query.containsKey("Num") ? Integer.parseInt(query.get("Num")) : 10;
		List<Entry> best = new ArrayList<Entry>();
		synchronized (entries) {
			for (Entry e : entries) {
				if (e.game.equals(query.get("GameID")) && (!today || e.day.equals(LocalDate.now().toString()))) {
					best.add(e);
				}
			}
		}
		best.sort((a, b) -> b.score - a.score);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < Math.min(num, best.size()); i++) {
			Entry e = best.get(i);
			rows.append(i == 0 ? "" : ",").append("{\"rank\":\"").append(i + 1).append("\",\"userName\":")
					.append(quote(e.user)).append(",\"scroes\":\"").append(e.score).append("\"}");
		}
		send(exchange, "{\"StatesCode\":0,\"Message\":[" + rows + "]}");
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	private static void send(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
