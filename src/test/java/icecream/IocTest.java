/*
 * Checks the shared test app's dependency injection and scheduled methods. It covers beans fetched
 * by type and by name, injected lists, shared instances, configuration values and startup flags,
 * then checks that a scheduled counter grows by at least 3 in one second.
 */
package icecream;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import icecream.app.Counter;
import icecream.app.Greeter;
import icecream.app.Starter;
import icecream.app.TestApp;
import icecream.app.TestDevelop;
import icecream.app.Wired;

class IocTest {

	@BeforeAll
	static void start() throws Exception {
		TestApp.launch();
	}

	@Test
	void beansAreWiredByTypeAliasAndListWithConfigValues() {
		Wired wired = Wired.BEANS.getBean(Wired.class);
		// @AOP子类代替@Service("polite")
		assertEquals("HELLO BOB", wired.polite.greet("bob"));
		assertEquals("plain", Wired.BEANS.getBean(Greeter.class, "plain").greet("plain"));
		assertEquals(2, wired.greeters.size());
		assertSame(wired.counter, Wired.BEANS.getBean(Counter.class));
		assertNotNull(wired.imported);
		assertEquals("你好，18181", wired.config.greeting);
		assertEquals(18181, wired.config.port);
		assertEquals("你好", wired.greeting);
		assertTrue(wired.extra.inited);
		assertSame(wired.counter, wired.extra.counter);
		assertTrue(TestDevelop.classes > 10);
		assertTrue(Starter.started);
	}

	@Test
	void schedulaMethodsRunOnTheirInterval() throws Exception {
		Counter counter = Wired.BEANS.getBean(Counter.class);
		int before = counter.ticks.get();
		Thread.sleep(1000);
		// At least 3 ticks in 1000 ms needs the scheduled method to run about every 333 ms or more
		// often.
		assertTrue(counter.ticks.get() - before >= 3);
	}
}
