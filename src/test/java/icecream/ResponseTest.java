package icecream;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import icecream.app.ResponseController;
import icecream.app.TestApp;

class ResponseTest {

	@BeforeAll
	static void start() throws Exception {
		TestApp.launch();
	}

	@Test
	void cookiesCorsAndExpiresHeaders() throws Exception {
		String response = Http.get("/resp/cookie", "Cookie: seen=1; tok=YWJjZA==");
		assertTrue(response.contains("Set-Cookie: seen=yes;path=/;\r\n"));
		assertTrue(response.contains("Access-Control-Allow-Origin: *\r\n"));
		assertTrue(response.contains("expires: "));
		assertEquals("[1][YWJjZA==]", Http.body(response));
	}

	@Test
	void redirectAndForward() throws Exception {
		String redirect = Http.get("/resp/redirect");
		assertTrue(redirect.startsWith("HTTP/1.0 302 OK"));
		assertTrue(redirect.contains("Location: /get/none\r\n"));
		assertEquals(RoutesTest.SCRIPT + "ICE.name='zed';</script>\r\n<p>page</p>\n",
				Http.body(Http.get("/resp/forward?name=zed")));
	}

	@Test
	void downloadIsRateLimitedAndReportsProgress() throws Exception {
		ResponseController.PROGRESS.clear();
		long start = System.currentTimeMillis();
		String response = Http.get("/resp/down");
		assertTrue(System.currentTimeMillis() - start >= 200);
		assertTrue(response.contains("Content-Disposition: attachment; filename=d.txt\r\n"));
		assertTrue(response.contains("Content-Length: 20000\r\n"));
		assertEquals(20000, Http.body(response).length());
		assertEquals(20000L, ResponseController.PROGRESS.get(ResponseController.PROGRESS.size() - 1));
	}
}
