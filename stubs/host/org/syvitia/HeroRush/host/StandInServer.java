package org.syvitia.HeroRush.host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the servers that the app talks to, on 127.0.0.1: the IGG account server (guest,
 * third-party and Google logins, binding), the game's push registration, the pay callback and
 * Google's profile. The JVM reaches it through its proxy settings, so the URLs in the code stay as
 * they are and nothing leaves the machine; HTTPS arrives as CONNECT and is answered with a
 * certificate for the named hosts, made at start with keytool and trusted by the JVM.
 */
public class StandInServer {
	private static final String[] TLS_HOSTS = { "www.googleapis.com", "pay.example", "203.0.113.10" };
	private static StandInServer running;

	private final ServerSocket socket;
	private final SSLContext tls;
	private final Map<String, String> iggidByLogin = new HashMap<>();
	private final Map<String, String> iggidByAccessKey = new HashMap<>();
	private final Set<String> pushRegistrations = new HashSet<>();
	private final Map<String, String> creditedOrders = new HashMap<>();
	private long nextIggid = 100001;

	/** Starts the server once per JVM and points the JVM's proxy and trust settings at it. */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			running = new StandInServer();
			String port = String.valueOf(running.socket.getLocalPort());
			for (String scheme : new String[] { "http", "https" }) {
				System.setProperty(scheme + ".proxyHost", "127.0.0.1");
				System.setProperty(scheme + ".proxyPort", port);
			}
		}
		return running;
	}

	public int port() {
		return socket.getLocalPort();
	}

	private StandInServer() throws Exception {
		File keys = File.createTempFile("stand-in", ".p12");
		keys.delete();
		keys.deleteOnExit();
		StringBuilder names = new StringBuilder();
		for (String host : TLS_HOSTS) {
			names.append(names.length() == 0 ? "SAN=" : ",").append(host.matches("[0-9.]+") ? "ip:" : "dns:").append(host);
		}
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname",
				"CN=" + TLS_HOSTS[0], "-ext", names.toString(), "-storetype", "PKCS12", "-keystore",
				keys.getPath(), "-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			store.load(in, "stand-in".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "stand-in".toCharArray());
		tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		System.setProperty("javax.net.ssl.trustStore", keys.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::accept, "stand-in server");
		accept.setDaemon(true);
		accept.start();
	}

	private void accept() {
		while (true) {
			try {
				Socket client = socket.accept();
				Thread thread = new Thread(() -> serve(client), "stand-in request");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try (Socket connection = client) {
			InputStream in = connection.getInputStream();
			String[] request = readHead(in);
			if (request[0].equals("CONNECT")) {
				OutputStream out = connection.getOutputStream();
				out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(connection,
						request[1].split(":")[0], connection.getPort(), false);
				secure.setUseClientMode(false);
				try (Socket tunnel = secure) {
					answer(readHead(tunnel.getInputStream()), tunnel.getOutputStream());
				}
			} else {
				answer(request, connection.getOutputStream());
			}
		} catch (Exception e) {
			System.out.println("server: " + e);
		}
	}

	/** Reads a request line and its headers; answers the method and the target. */
	private static String[] readHead(InputStream in) throws IOException {
		String requestLine = readLine(in);
		while (!readLine(in).isEmpty()) {
			// headers are not needed
		}
		String[] parts = requestLine.split(" ");
		if (parts.length < 2) {
			throw new IOException("bad request line: " + requestLine);
		}
		return parts;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("UTF-8");
	}

	private void answer(String[] request, OutputStream out) throws IOException {
		URI uri = URI.create(request[1]);
		Map<String, String> query = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				query.put(eq < 0 ? pair : URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		int status = 200;
		String body;
		synchronized (this) {
			body = route(uri.getPath(), query);
		}
		if (body == null) {
			status = uri.getPath().equals("/oauth2/v1/userinfo") ? 401 : 404;
			body = "{\"error\":\"" + (status == 401 ? "invalid_token" : "not found") + "\"}";
		}
		System.out.println("server: " + uri.getPath() + " -> " + status + " " + body);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: "
				+ (body.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8\r\nContent-Length: "
				+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(bytes);
		out.flush();
	}

	/** The answer's body for a path, or null for an unknown path or an unknown Google token. */
	private String route(String path, Map<String, String> q) {
		switch (path) {
		case "/public/guest_user_login_igg":
			if (!signed(q, q.get("m_guest"), q.get("m_key"))) {
				return "{\"result\":{\"0\":{\"login\":\"0\"}}}";
			}
			return "{\"result\":{\"0\":{\"login\":\"1\"," + session("guest:" + q.get("m_guest")) + "}}}";
		case "/public/3rd_guest_login_igg_by_key":
			if (isEmpty(q.get("platform_id")) || isEmpty(q.get("platform_key"))) {
				return "{\"error\":{\"type\":\"IggError\",\"message\":\"platform_id and platform_key are required\"}}";
			}
			return "{\"errCode\":\"0\",\"result\":{" + session(q.get("s_type") + ":" + q.get("platform_id")) + "}}";
		case "/public/google_plus_login_igg": {
			String account = googleAccount(q.get("m_google_plus_token"));
			if (!signed(q, q.get("m_guest"), q.get("m_key"), q.get("m_game_id"))) {
				return "{\"errCode\":\"1\",\"result\":{}}";
			}
			if (account == null) {
				return "{\"errCode\":\"2\",\"result\":{}}";
			}
			return "{\"errCode\":\"0\",\"result\":{\"0\":{" + session("GooglePlus:" + account) + "}}}";
		}
		case "/public/GuestBind3rdByKey": {
			String iggid = iggidByAccessKey.get(q.get("access_key"));
			String account = googleAccount(q.get("3rd_access_key"));
			if (iggid == null || account == null || !"GooglePlus".equals(q.get("s_type"))) {
				return "{\"errCode\":\"3\",\"result\":{}}";
			}
			iggidByLogin.put("GooglePlus:" + account, iggid);
			return "{\"errCode\":\"0\",\"result\":{\"0\":{\"iggid\":\"" + iggid + "\"}}}";
		}
		case "/public/push_register":
			if (isEmpty(q.get("regId"))) {
				return "{\"errCode\":\"1\"}";
			}
			pushRegistrations.add(q.get("regId"));
			return "{\"errCode\":\"0\",\"registrations\":" + pushRegistrations.size() + "}";
		case "/android/callback.php":
			if (isEmpty(q.get("gameid")) || isEmpty(q.get("order_id")) || isEmpty(q.get("payload"))) {
				return "2";
			}
			if (creditedOrders.containsKey(q.get("order_id"))) {
				return "1";
			}
			creditedOrders.put(q.get("order_id"), q.get("gameid") + ":" + q.get("payload"));
			return "0";
		case "/oauth2/v1/userinfo": {
			String account = googleAccount(q.get("access_token"));
			return account == null ? null : "{\"name\":\"" + account + "\"}";
		}
		default:
			return null;
		}
	}

	/** Logs in the player known by login: one iggid each, a fresh access key on every login. */
	private String session(String login) {
		String iggid = iggidByLogin.get(login);
		if (iggid == null) {
			iggid = String.valueOf(nextIggid++);
			iggidByLogin.put(login, iggid);
		}
		String accessKey = UUID.randomUUID().toString().replace("-", "");
		iggidByAccessKey.put(accessKey, iggid);
		return "\"iggid\":\"" + iggid + "\",\"access_key\":\"" + accessKey + "\"";
	}

	/** Whether m_data is the MD5 hex of the parts joined in order, as NetTool signs it. */
	private static boolean signed(Map<String, String> q, String... parts) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest(String.join("", parts).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString().equals(q.get("m_data"));
		} catch (Exception e) {
			return false;
		}
	}

	/** The account a Google token names ("ya29." base64 of the account "." nonce), or null. */
	private static String googleAccount(String token) {
		String[] parts = token == null ? new String[0] : token.split("\\.");
		if (parts.length != 3 || !parts[0].equals("ya29")) {
			return null;
		}
		try {
			String account = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
			return account.contains("@") ? account : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
