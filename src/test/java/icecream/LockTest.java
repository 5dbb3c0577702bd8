/*
 * Checks keyed TryLock. A holder thread keeps the keys order and user until released. A
 * non-waiting attempt on user returns false without running its job. A waiting attempt on order
 * succeeds once a helper releases the holder after 300 ms, and user is free again afterwards.
 */
package icecream;

import static org.junit.jupiter.api.Assertions.*;

import com.util.Lock;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class LockTest {

	@Test
	void tryLockWaitsOrGivesUpWhileTheKeyIsHeld() throws Exception {
		Lock lock = new Lock();
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		Thread holder = new Thread(() -> lock.TryLock(() -> {
			held.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		}, 5000, false, "order", "user"));
		holder.start();
		assertTrue(held.await(5, TimeUnit.SECONDS));
		AtomicBoolean ran = new AtomicBoolean();
		assertFalse(lock.TryLock(() -> ran.set(true), 5000, false, "user"));
		assertFalse(ran.get());
		new Thread(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			release.countDown();
		}).start();
		assertTrue(lock.TryLock(() -> ran.set(true), 5000, true, "order"));
		assertTrue(ran.get());
		assertTrue(lock.TryLock(() -> {
		}, 1000, false, "user"));
	}
}
