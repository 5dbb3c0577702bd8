/*
 * Checks signed tokens across two nodes. The first node is built from a shared key and waits for
 * its key state to reach version 2. It then issues a token, reads it back, and rejects a copy
 * whose part before the first dot has been replaced. A second node takes its key state from the
 * first through getTokenON and must accept the token and reject the copy.
 */
package icecream;

import static org.junit.jupiter.api.Assertions.*;

import com.jalladex.auth.DomainIceToken;
import com.jalladex.auth.IceToken;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import icecream.app.TestApp;

class DomainIceTokenTest {
	static final IceToken.Serialize<String> SERIALIZE = new IceToken.Serialize<String>() {
		@Override
		public byte[] serialize(String data) {
			return data.getBytes(StandardCharsets.UTF_8);
		}

		@Override
		public String deserialize(byte[] bytes) {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	};

	@Test
	void tokenIsReadOnEveryNodeAndAChangedOneRefused() throws Exception {
		TestApp.launch();
		DomainIceToken<String> node = new DomainIceToken<>();
		node.init("cluster-key".getBytes(StandardCharsets.UTF_8), SERIALIZE, 20000);
		// Waits at most 5 seconds, as 50 checks of 100 ms each.
		for (int i = 0; i < 50 && node.getTokenON().getVersion() < 2; i++)
			Thread.sleep(100);
		String token = node.getToken(new IceToken.Token<>("alice"));
		assertEquals("alice", node.getData(token, "bad token"));
		// The forged token keeps everything from the first dot onward but swaps in a different
		// Base64url payload.
		String changed = Base64.getUrlEncoder().encodeToString("admin".getBytes(StandardCharsets.UTF_8))
				+ token.substring(token.indexOf('.'));
		RuntimeException e = assertThrows(RuntimeException.class, () -> node.getData(changed, "bad token"));
		assertEquals("bad token", e.getMessage());
		// 其他节点从第一个节点取得密钥
		DomainIceToken<String> other = new DomainIceToken<>();
		other.init(SERIALIZE, node::getTokenON);
		String data = null;
		// The second node may throw until it has fetched the key, so failures are retried for up
		// to 5 seconds.
		for (int i = 0; i < 50 && data == null; i++) {
			Thread.sleep(100);
			try {
				data = other.getData(token, "bad token");
			} catch (RuntimeException notYet) {
			}
		}
		assertEquals("alice", data);
		assertThrows(RuntimeException.class, () -> other.getData(changed, "bad token"));
		// getOddTime must lie within the 20000 ms passed to the first node.
		assertTrue(other.getOddTime() > 0 && other.getOddTime() <= 20000);
	}
}
