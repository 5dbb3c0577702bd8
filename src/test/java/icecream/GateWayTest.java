/*
 * Tests gateway routing in the shared test app. Before all tests, a raw upstream with a fixed
 * answer is started on a free port, and two routes are set. /gw forwards to the app itself. /rr
 * rewrites its prefix to /form and alternates between the app and that upstream. The tests send
 * multipart and form posts through these routes, then point two further routes at a TLS upstream,
 * one by host name and one by IP.
 */
package icecream;

import static org.junit.jupiter.api.Assertions.*;

import com.jalladex.core.IceApplication;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import icecream.app.TestApp;
import icecream.app.TlsGateFilter;
import icecream.app.UploadController;

class GateWayTest {
	static ServerSocket other;

	@BeforeAll
	static void start() throws Exception {
		TestApp.launch();
		// Port 0 picks a free port, which is read back later through getLocalPort.
		other = new ServerSocket(0);
		Http.answer(other, "other");
		InetSocketAddress app = new InetSocketAddress("127.0.0.1", TestApp.PORT);
		IceApplication.IceConfig.setGateWay(config -> {
			config.set("/gw", "", new InetSocketAddress[] { app }, null);
			config.set("/rr", "/form", new InetSocketAddress[] { app,
					new InetSocketAddress("127.0.0.1", other.getLocalPort()) }, null);
		}, "text/plain;charset=UTF-8");
	}

	@AfterAll
	static void stop() throws Exception {
		other.close();
	}

	@Test
	void multipartPostGoesThroughTheGatewayWithinTheTimeout(@TempDir Path dir) throws Exception {
		UploadController.DIR = dir.toFile();
		byte[] file = "line\r\nlast".getBytes(StandardCharsets.UTF_8);
		long start = System.currentTimeMillis();
		String response = new String(UploadTest.post("/gw/upload/files", "multipart/form-data; boundary=B0",
				UploadTest.multipart("B0", "title", "t", "g.txt", file)), StandardCharsets.UTF_8);
		// The upload must pass through the gateway within 10 seconds and reach DIR with its bytes
		// unchanged.
		assertTrue(System.currentTimeMillis() - start < 10000);
		assertEquals("title=t;f0=g.txt;", Http.body(response));
		assertArrayEquals(file, Files.readAllBytes(dir.resolve("g.txt")));
	}

	@Test
	void getAndUrlencodedPostAreForwardedToTheAddressesInTurn() throws Exception {
		assertEquals("<script type='text/javascript'>var ICE = new Object();ICE.name='amy';</script>\r\n<p>page</p>\n",
				Http.body(Http.get("/gw/get/page?name=amy")));
		assertEquals("amy:7", Http.body(Http.post("/gw/form/person", VerifyTest.FORM, "name=amy&age=7")));
		Set<String> answers = new HashSet<>();
		for (int i = 0; i < 4; i++)
			answers.add(Http.body(Http.post("/rr/person", VerifyTest.FORM, "name=bo&age=8")));
		// Four posts reach both upstreams, so both answers show up; the set ignores their order
		// and count.
		assertEquals(new HashSet<>(java.util.Arrays.asList("bo:8", "other")), answers);
	}

	@Test
	void overTlsTheUpstreamCertificateMustNameTheHost(@TempDir Path dir) throws Exception {
		// The same context both goes into TlsGateFilter.CONTEXT and makes the upstream's server
		// socket, so the upstream presents the self-signed certificate that this context trusts.
		TlsGateFilter.CONTEXT = ChildServerTest.context(ChildServerTest.keystore(dir));
		try (ServerSocket tls = TlsGateFilter.CONTEXT.getServerSocketFactory().createServerSocket(0)) {
			Http.answer(tls, "tls");
			IceApplication.IceConfig.setGateWay(config -> {
				config.set("/tname", "", new InetSocketAddress[] { new InetSocketAddress("localhost", tls.getLocalPort()) }, null);
				config.set("/tip", "", new InetSocketAddress[] { new InetSocketAddress("127.0.0.1", tls.getLocalPort()) }, null);
			}, "text/plain;charset=UTF-8");
			assertEquals("tls", Http.body(Http.get("/tname/x")));
			// 证书只写了localhost
			assertEquals("", Http.body(Http.get("/tip/x")));
		}
	}
}
