package icecream;

import static org.junit.jupiter.api.Assertions.*;

import com.jalladex.core.IceApplication;
import com.jalladex.exception.DisableException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import icecream.app.FilterController;
import icecream.app.TestApp;

class RoutesTest {
	static final String SCRIPT = "<script type='text/javascript'>var ICE = new Object();";

	@BeforeAll
	static void start() throws Exception {
		TestApp.launch();
	}

	@Test
	void appStartsAndRunsItsInitsByLevel() {
		assertEquals(Arrays.asList(1, 2), TestApp.INITS);
	}

	@Test
	void getRoutesServePagesFilesAndNothing() throws Exception {
		assertEquals(SCRIPT + "ICE.name='amy';</script>\r\n<p>page</p>\n", Http.body(Http.get("/get/page?name=amy")));
		assertEquals(SCRIPT + "ICE.name='O\\'Brien';</script>\r\n<p>page</p>\n", Http.body(Http.get("/get/page?name=O'Brien")));
		assertEquals(SCRIPT + "ICE.accept='null/null';</script>\r\n<p>page</p>\n", Http.body(Http.get("/get/accept")));
		assertEquals(SCRIPT + "ICE.person='bo/7/2';</script>\r\n<p>page</p>\n",
				Http.body(Http.get("/get/pojo?name=bo&age=7&ids=1&ids=2")));
		// "/"开头的是classpath路径，其他是文件路径
		Files.write(Paths.get("target/get-file.txt"), "a file".getBytes(StandardCharsets.UTF_8));
		assertEquals("a file", Http.body(Http.get("/get/file?path=target/get-file.txt")));
		assertEquals("HTTP/1.0 200 OK\r\nConnection: close\r\n\r\n", Http.get("/get/none"));
		assertTrue(Http.get("/get/missing").startsWith("HTTP/1.0 404"));
	}

	@Test
	void postRoutesTakeFormValuesAndOtherBodies() throws Exception {
		String named = Http.post("/form/named", VerifyTest.FORM, "a=%3Ci%3E&n=41");
		assertTrue(named.contains("Content-Type: text/html;charset=UTF-8"));
		assertEquals("&lt;b&gt;&lt;i&gt;42&lt;/b&gt;", Http.body(named));
		assertEquals("<application/json:{\"a\":\"中\"}>",
				Http.body(Http.post("/form/raw", "application/json", "{\"a\":\"中\"}")));
	}

	@Test
	void staticFilesComeFromTheCacheOrTheClasspath() throws Exception {
		String cached = Http.get("/static/cached.txt");
		assertTrue(cached.contains("expires: "));
		assertEquals("from cache", Http.body(cached));
		assertEquals("plain static\n", Http.body(Http.get("/static/plain.txt")));
		assertEquals("<p>main</p>\n", Http.body(Http.get("/")));
	}

	@Test
	void filtersRunByLevelAndMayStopARequest() throws Exception {
		FilterController.ORDER.clear();
		assertTrue(Http.get("/filter/pass").startsWith("HTTP/1.0 200 OK"));
		assertEquals(Arrays.asList("first", "second"), FilterController.ORDER);
		assertTrue(Http.get("/filter/stop").startsWith("HTTP/1.0 403 STOP"));
	}

	@Test
	void apiPageListsTheRoutesAndExports() throws Exception {
		assertEquals("/get/page=a page;", Http.body(Http.get("/api")));
		assertEquals("export 1", Http.body(Http.get("/api/export")));
	}

	@Test
	void aDisabledLocalRouteIsRefused() throws Exception {
		IceApplication.setLocalDisable("/get/none", true);
		try {
			assertTrue(IceApplication.getLocalDisable("/get/none"));
			TestApp.ERRORS.clear();
			assertEquals("", Http.get("/get/none"));
			assertTrue(TestApp.ERRORS.get(0) instanceof DisableException);
		} finally {
			IceApplication.setLocalDisable("/get/none", false);
		}
		assertTrue(Http.get("/get/none").startsWith("HTTP/1.0 200 OK"));
		assertNull(IceApplication.getLocalDisable("/nothing"));
	}
}
