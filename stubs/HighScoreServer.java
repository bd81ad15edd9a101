/*
 * Stand-in for the game's online score server, which is not rebuilt here. It serves the three
 * calls of btm.game.core.HighScoreLoader on loopback and keeps the scores in memory:
 *   GET  /highscore/get-token/<game>/               [{"token":"...","id":n}]
 *   POST /highscore/save-highscore/<game>/          form field data: Base64 of the JSON that
 *                                                   GameDatabase.getJSONHighscores makes
 *   GET  /highscore/get-top-highscore/<game>/<token>/
 *        the ten best of each type, {"highscore_type":t,"player":p,"score":s,"level":l}, then the
 *        token's best rank in each type, {"highscore_type":t,"ranking":r,"player":p,"score":s}
 * Run: java stubs/HighScoreServer.java [port]   (default 8080)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighScoreServer {

	/** A JSON string, its escapes kept: a backslash takes the next char with it. */
	private static final String STRING = "\"((?:[^\"\\\\]|\\\\.)*)\"";
	private static final Pattern OBJECT = Pattern.compile("\\{((?:[^{}\"]|" + STRING + ")*)\\}");
	private static final Pattern FIELD = Pattern.compile(STRING + ":" + STRING);

	private static class Score {
		String token, player;
		int type, score, level;
	}

	private final HttpServer mServer;
	private final Map<String, Integer> mTokens = new HashMap<String, Integer>();
	private final List<Score> mScores = new ArrayList<Score>();

	public HighScoreServer(int aPort) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
		mServer.createContext("/highscore/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private synchronized void handle(HttpExchange aExchange) throws IOException {
		String[] path = aExchange.getRequestURI().getPath().split("/");
		// path: "", "highscore", call, game key[, token]
		int status = 200;
		String body = "";
		if (path.length == 4 && path[2].equals("get-token")) {
			String token = UUID.randomUUID().toString().replace("-", "");
			mTokens.put(token, mTokens.size() + 1);
			body = "[{\"token\":\"" + token + "\",\"id\":" + mTokens.get(token) + "}]";
		} else if (path.length == 4 && path[2].equals("save-highscore")
				&& aExchange.getRequestMethod().equals("POST")) {
			String form = new String(aExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			status = save(form) ? 200 : 400;
		} else if (path.length == 5 && path[2].equals("get-top-highscore")) {
			body = top(path[4]);
		} else {
			status = 404;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		aExchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = aExchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Keeps the scores of an upload whose token is known and whose checksum holds. */
	private boolean save(String aForm) {
		String data = null;
		for (String pair : aForm.split("&")) {
			if (pair.startsWith("data=")) {
				data = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
			}
		}
		if (data == null) {
			return false;
		}
		String json;
		try {
			json = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return false;
		}
		String token = null, checksum = null;
		List<Score> scores = new ArrayList<Score>();
		int sum = 0;
		try {
			Matcher objects = OBJECT.matcher(json);
			while (objects.find()) {
				Map<String, String> fields = new HashMap<String, String>();
				Matcher f = FIELD.matcher(objects.group(1));
				while (f.find()) {
					fields.put(unquote(f.group(1)), unquote(f.group(2)));
				}
				if (fields.containsKey("username")) {
					token = fields.get("username");
				} else if (fields.containsKey("checksum")) {
					checksum = fields.get("checksum");
				} else {
					Score s = new Score();
					s.player = fields.get("player");
					s.type = Integer.parseInt(fields.get("highscore_type"));
					s.score = Integer.parseInt(fields.get("score"));
					s.level = Integer.parseInt(fields.get("level"));
					sum += s.score;
					scores.add(s);
				}
			}
		} catch (RuntimeException e) {
			return false;
		}
		if (token == null || !mTokens.containsKey(token) || checksum == null || !checksum.equals(md5(token + sum))) {
			return false;
		}
		for (Score s : scores) {
			s.token = token;
			mScores.add(s);
		}
		return true;
	}

	private String top(String aToken) {
		StringBuilder json = new StringBuilder("[");
		TreeSet<Integer> types = new TreeSet<Integer>();
		for (Score s : mScores) {
			types.add(s.type);
		}
		List<Score> sorted = new ArrayList<Score>(mScores);
		sorted.sort((a, b) -> b.score - a.score);
		for (int type : types) {
			int listed = 0;
			Score best = null;
			for (Score s : sorted) {
				if (s.type == type && listed < 10) {
					append(json, "{\"highscore_type\":" + type + ",\"player\":" + quote(s.player) + ",\"score\":"
							+ s.score + ",\"level\":" + s.level + "}");
					listed++;
				}
				if (s.type == type && best == null && s.token.equals(aToken)) {
					best = s;
				}
			}
			if (best != null) {
				// Ties share a rank: one more than the number of better scores.
				int rank = 1;
				for (Score s : sorted) {
					if (s.type == type && s.score > best.score) {
						rank++;
					}
				}
				append(json, "{\"highscore_type\":" + type + ",\"ranking\":" + rank + ",\"player\":" + quote(best.player)
						+ ",\"score\":" + best.score + "}");
			}
		}
		return json.append("]").toString();
	}

	private static void append(StringBuilder aJson, String aObject) {
		if (aJson.length() > 1) {
			aJson.append(",");
		}
		aJson.append(aObject);
	}

	private static String quote(String aText) {
		return "\"" + aText.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The text inside a JSON string, its escapes undone. */
	private static String unquote(String aText) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < aText.length(); i++) {
			char c = aText.charAt(i);
			if (c == '\\') {
				c = aText.charAt(++i);
				if (c == 'u') {
					c = (char) Integer.parseInt(aText.substring(i + 1, i + 5), 16);
					i += 4;
				} else if ("btnfr".indexOf(c) >= 0) {
					c = "\b\t\n\f\r".charAt("btnfr".indexOf(c));
				}
			}
			text.append(c);
		}
		return text.toString();
	}

	/** The checksum as GameDatabase makes it: MD5 in hex, padded to 32 digits. */
	private static String md5(String aText) {
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			return String.format("%032x", new BigInteger(1, m.digest(aText.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		HighScoreServer server = new HighScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Score server stand-in on port " + server.getPort());
	}
}
