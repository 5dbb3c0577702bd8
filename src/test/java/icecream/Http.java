/*
 * Raw HTTP/1.0 helpers for the tests. request builds the head and body bytes by hand and sends
 * them to the shared app's port. send writes the bytes and reads until the server closes the
 * socket. answer runs a minimal upstream server, and body cuts a response after its blank line.
 */
package icecream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import icecream.app.TestApp;

/**
 * 原始HTTP请求，返回整个响应（状态行、头、正文）
 */
public final class Http {
	private Http() {
	}

	public static byte[] send(int port, byte[] request) throws Exception {
		return send(new Socket("127.0.0.1", port), request);
	}

	public static byte[] send(Socket client, byte[] request) throws Exception {
		// The socket is always closed when send returns. The 30 second read timeout stops a server
		// that never closes from hanging a test.
		try (Socket socket = client) {
			socket.setSoTimeout(30000);
			socket.getOutputStream().write(request);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[8192];
			// Reading to end of stream relies on the server closing the connection after the
			// response, as HTTP/1.0 without keep-alive does.
			for (int len; (len = in.read(buf)) != -1;)
				out.write(buf, 0, len);
			return out.toByteArray();
		}
	}

	public static String get(String path, String... heads) throws Exception {
		return request("GET", path, null, null, heads);
	}

	public static String post(String path, String contentType, String body, String... heads) throws Exception {
		return request("POST", path, contentType, body, heads);
	}

	public static String request(String method, String path, String contentType, String body, String... heads)
			throws Exception {
		byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder(method + " " + path + " HTTP/1.0\r\n");
		if (contentType != null)
			sb.append("Content-Type: ").append(contentType).append("\r\n");
		// Content-Length is the UTF-8 byte count and is written only when a body is given, so an
		// empty string sends 0 while null sends no header.
		if (body != null)
			sb.append("Content-Length: ").append(data.length).append("\r\n");
		for (String head : heads)
			sb.append(head).append("\r\n");
		byte[] head = sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
		byte[] request = new byte[head.length + data.length];
		System.arraycopy(head, 0, request, 0, head.length);
		System.arraycopy(data, 0, request, head.length, data.length);
		return new String(send(TestApp.PORT, request), StandardCharsets.UTF_8);
	}

	/** 另一个上游：读完请求头后回答body */
	public static void answer(ServerSocket server, String body) {
		Thread thread = new Thread(() -> {
			while (!server.isClosed())
				try (Socket socket = server.accept()) {
					InputStream in = socket.getInputStream();
					for (int end = 0, b = 0; end < 4 && b != -1;)
						end = (b = in.read()) == "\r\n\r\n".charAt(end) ? end + 1 : 0;
					socket.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
				}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** 响应正文 */
	public static String body(String response) {
		int index = response.indexOf("\r\n\r\n");
		// With no blank line the result is an empty string, not null.
		return index == -1 ? "" : response.substring(index + 4);
	}
}
