package icecream;

import static org.junit.jupiter.api.Assertions.*;

import com.jalladex.core.IceApplication;
import com.jalladex.exception.DisableException;
import com.jalladex.exception.OffLineException;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import icecream.app.RemoteDown;
import icecream.app.RemoteEcho;
import icecream.app.TestApp;
import icecream.app.Wired;

class RemoteTest {

	@BeforeAll
	static void start() throws Exception {
		TestApp.launch();
	}

	@Test
	void remoteCallsGoThroughTheParseClassAndCanBeDisabled() {
		RemoteEcho echo = Wired.BEANS.getBean(RemoteEcho.class);
		assertEquals("echo:hi you", echo.echo("hi you"));
		String name = RemoteEcho.class.getName();
		IceApplication.setRemoteDisable(name, true);
		assertTrue(IceApplication.getRemoteDisable(name));
		assertThrows(DisableException.class, () -> echo.echo("x"));
		IceApplication.setRemoteDisable(name, false);
		IceApplication.setRemoteDisable(name, "echo", true);
		assertTrue(IceApplication.getRemoteDisable(name, "echo"));
		assertEquals("echo", assertThrows(DisableException.class, () -> echo.echo("x")).getMethodName());
		IceApplication.setRemoteDisable(name, "echo", false);
		assertEquals("echo:again", echo.echo("again"));
	}

	@Test
	void anUnreachableNodeGoesOfflineUntilItAnswersAgain() throws Exception {
		// 队列已满且不accept的端口：连接超时
		try (ServerSocket node = new ServerSocket(18189, 1, InetAddress.getByName("127.0.0.1"))) {
			Socket first = new Socket("127.0.0.1", 18189);
			Socket second = new Socket("127.0.0.1", 18189);
			RemoteDown down = Wired.BEANS.getBean(RemoteDown.class);
			assertThrows(UndeclaredThrowableException.class, down::ping);
			assertThrows(UndeclaredThrowableException.class, down::ping);
			assertThrows(OffLineException.class, down::ping);
			first.close();
			second.close();
			Http.answer(node, "back");
			String answer = null;
			for (int i = 0; i < 50 && answer == null; i++) {
				Thread.sleep(200);
				try {
					answer = down.ping();
				} catch (OffLineException stillOffline) {
				}
			}
			assertEquals("back", answer);
		}
	}
}
