package com.galbevia.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game SDK's server on 127.0.0.1 with a free port: init, sign-in, role reports,
 * the user centre, the pay page and payment verify. Answers to the SDK's posts are AES-encrypted
 * with the app key, as Base64 text; verify answers unpaid unless {@link #markPaid} was called.
 */
public class SdkServer {
	/** What the init address answers; by default a notice. */
	public volatile String initAnswer = "{\"result\":1,\"type\":\"1\",\"title\":\"Notice\","
			+ "\"content\":\"Welcome to the game\",\"url\":\"http://127.0.0.1/notice\"}";
	/** The role reports received, as posted. */
	public final List<String> reports = new CopyOnWriteArrayList<>();
	private final Map<String, String> uids = new ConcurrentHashMap<>();
	private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
	private final SecretKeySpec key;
	private final HttpServer http;

	public SdkServer(String appKey) throws IOException {
		key = new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "AES");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/init", ex -> reply(ex, encrypt(initAnswer)));
		http.createContext("/login", ex -> reply(ex, encrypt(signIn(form(ex).get("data")))));
		http.createContext("/report", ex -> {
			reports.add(form(ex).get("data"));
			reply(ex, encrypt("{\"result\":1}"));
		});
		http.createContext("/center", ex -> reply(ex, "<html><body>User centre of "
				+ form(ex).get("uid") + "</body></html>"));
		http.createContext("/pay", ex -> {
			Map<String, String> order = form(ex);
			reply(ex, "<html><body>Order " + order.get("orderId") + ", amount " + order.get("amount")
					+ "</body></html>");
		});
		http.createContext("/verify", ex -> reply(ex,
				"{\"result\":" + (paidOrders.contains(form(ex).get("orderId")) ? 1 : 0) + "}"));
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The base address, such as http://127.0.0.1:40123. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void markPaid(String orderId) {
		paidOrders.add(orderId);
	}

	/** A uid that stays the same for the posted device, and a new token. */
	private String signIn(String data) {
		try {
			String device = new JSONObject(data).optString("androidId");
			String uid = uids.computeIfAbsent(device, d -> String.valueOf(10000 + uids.size()));
			return new JSONObject().put("result", 1).put("uid", uid).put("token", UUID.randomUUID().toString())
					.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The query's and the form body's fields. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> fields = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reply(HttpExchange ex, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
