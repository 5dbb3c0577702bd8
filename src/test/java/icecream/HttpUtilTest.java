/*
 * Drives the library's HttpUtil client against the shared test app over three fresh sockets. The
 * requests are a GET page, a urlencoded form POST with Content-Type and Content-Length set by
 * hand, and a multipart upload built in the form-data callback. Each response is read with
 * TestRemoteParse.read, and the uploaded bytes are compared with the file saved in the temp
 * folder.
 */
package icecream;

import static org.junit.jupiter.api.Assertions.*;

import com.http.core.HttpRequest;
import com.http.core.HttpUtil;

import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import icecream.app.TestApp;
import icecream.app.TestRemoteParse;
import icecream.app.UploadController;

class HttpUtilTest {

	@BeforeAll
	static void start() throws Exception {
		TestApp.launch();
	}

	@Test
	void getPostAndMultipartRequests(@TempDir Path dir) throws Exception {
		HttpUtil http = new HttpUtil();
		try (Socket socket = new Socket("127.0.0.1", TestApp.PORT)) {
			HttpRequest response = http.getData(socket, new HashMap<>(), "/get/page?name=x");
			assertEquals("HTTP/1.0 200 OK", response.getHttpState());
			assertTrue(TestRemoteParse.read(response).endsWith("<p>page</p>\n"));
		}
		byte[] form = "name=amy&age=5".getBytes(StandardCharsets.UTF_8);
		Map<String, String> heads = new HashMap<>();
		heads.put("Content-Type", VerifyTest.FORM);
		heads.put("Content-Length", String.valueOf(form.length));
		try (Socket socket = new Socket("127.0.0.1", TestApp.PORT)) {
			HttpRequest response = http.postData(socket, heads, "/form/person", new ByteArrayInputStream(form), null);
			assertEquals("text/plain;charset=UTF-8", response.getContentType());
			assertEquals("amy:5", TestRemoteParse.read(response));
		}
		// DIR is static, so the upload folder must be set before the request is sent.
		UploadController.DIR = dir.toFile();
		// The payload mixes CR LF pairs with other bytes, so any line-ending change in multipart
		// handling would alter the saved file.
		byte[] file = { 1, '\r', '\n', 2, '\r', '\n' };
		try (Socket socket = new Socket("127.0.0.1", TestApp.PORT)) {
			HttpRequest response = http.postMutiData(socket, new HashMap<>(), "/upload/files", formData -> {
				formData.append("title", "t");
				formData.append("f", "x.bin", "application/octet-stream", new ByteArrayInputStream(file));
				formData.writeAndFlush();
			});
			assertEquals("title=t;f=x.bin;", TestRemoteParse.read(response));
		}
		assertArrayEquals(file, Files.readAllBytes(dir.resolve("x.bin")));
	}
}
