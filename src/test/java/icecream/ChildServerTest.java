/*
 * Runs the child app in TLS mode and in plain mode and checks each one over a raw socket. keystore
 * calls keytool to make a fresh self-signed PKCS12 key pair. context builds an SSLContext that
 * presents that key and trusts only that store; GateWayTest reuses both helpers.
 */
package icecream;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChildServerTest {

	@Test
	void httpsAppServesOverTls(@TempDir Path dir) throws Exception {
		Path keystore = keystore(dir);
		Child child = new Child(dir, "Server.port=18182\nServer.main=/main.html\n");
		Files.write(child.classes.resolve("main.html"), "<p>tls</p>".getBytes(StandardCharsets.UTF_8));
		// The extra arguments go onto the child's command line. The request below uses an SSL
		// socket, so the child must be serving TLS on 18182.
		try (Child started = child.start("项目服务成功启动！", "ssl", keystore.toString(), "secret")) {
			// Server.main serves main.html for the root path, so the body must equal the file
			// written above.
			String response = new String(Http.send(context(keystore).getSocketFactory().createSocket("127.0.0.1", 18182),
					"GET / HTTP/1.0\r\n\r\n".getBytes()), StandardCharsets.UTF_8);
			assertEquals("<p>tls</p>", Http.body(response));
		}
	}

	// CN=localhost的自签名密钥库，密码secret
	static Path keystore(Path dir) throws Exception {
		Path keystore = dir.resolve("ks.p12");
		// keytool must exit with 0. The certificate is valid for two days and its only name is
		// CN=localhost, which the host-name test in GateWayTest relies on.
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
				"icecream", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", keystore.toString(), "-storepass", "secret", "-keypass", "secret").inheritIO().start()
				.waitFor());
		return keystore;
	}

	// 用该密钥库的密钥并只信任它的TLS上下文
	static SSLContext context(Path keystore) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			store.load(in, "secret".toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "secret".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		// Passing null lets the provider pick its default SecureRandom.
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	@Test
	void plainWebServerUsesItsOwnHandler(@TempDir Path dir) throws Exception {
		try (Child child = new Child(dir, "Server.port=18185\n").start("plain started", "plain")) {
			String response = new String(Http.send(18185, "GET /any/path?x=1 HTTP/1.0\r\n\r\n".getBytes()),
					StandardCharsets.UTF_8);
			// The body repeats the path without its query string, which shows that plain mode
			// answers with its own handler.
			assertEquals("plain /any/path", Http.body(response));
		}
	}
}
