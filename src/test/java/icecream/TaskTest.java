package icecream;

import static org.junit.jupiter.api.Assertions.*;

import com.http.core.Web;
import com.task.Schedula;
import com.task.Task;

import java.text.SimpleDateFormat;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import icecream.app.TestApp;

class TaskTest {

	@BeforeAll
	static void start() throws Exception {
		TestApp.launch();
	}

	static com.task.Runnable task(java.lang.Runnable code) {
		return new com.task.Runnable() {
			@Override
			public void run() throws Throwable {
				code.run();
			}
		};
	}

	@Test
	void putTaskSysReturnsWhenTheTaskIsDone() throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		long start = System.currentTimeMillis();
		Web.PutTaskSys(task(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			done.set(true);
		}), 10000);
		assertTrue(done.get());
		assertTrue(System.currentTimeMillis() - start < 5000);
	}

	@Test
	void importTasksDoNotCountAgainstTheThreadMax() throws Exception {
		// Thread.max 最小为10：10个重要任务占满后，第11个任务仍能运行
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch running = new CountDownLatch(10);
		for (int i = 0; i < 10; i++)
			Web.PutTask(task(() -> {
				Web.setImport();
				running.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}));
		try {
			assertTrue(running.await(10, TimeUnit.SECONDS));
			assertTrue(Web.getRun() >= 10);
			CountDownLatch eleventh = new CountDownLatch(1);
			Web.PutTask(task(eleventh::countDown));
			assertTrue(eleventh.await(5, TimeUnit.SECONDS));
			assertTrue(Web.getCurTask() >= Web.getRun());
			assertEquals(0, Web.getWait());
		} finally {
			release.countDown();
		}
	}

	@Test
	void alignedScheduleRunsOnItsBaseAndOnNotify() throws Exception {
		BlockingQueue<Long> runs = new LinkedBlockingQueue<>();
		Schedula schedula = Web.Scalude("test-aligned", task(() -> runs.add(System.currentTimeMillis())),
				"2020-01-01 00:00:00", 1000, false);
		assertSame(schedula, Web.getSchedula("test-aligned"));
		assertTrue(schedula.getOddTime() <= 1000);
		long base = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-01 00:00:00").getTime();
		Long at = runs.poll(3, TimeUnit.SECONDS);
		assertNotNull(at);
		assertTrue((at - base) % 1000 < 300, "not aligned: " + (at - base) % 1000);
		schedula.setTimeout(null, 3600000);
		runs.clear();
		assertTrue(schedula.getOddTime() > 3500000);
		schedula.Notify();
		assertNotNull(runs.poll(3, TimeUnit.SECONDS));
		assertNull(runs.poll(1500, TimeUnit.MILLISECONDS));
	}

	@Test
	void aScheduleThatComesDueOnAFullQueueRunsLater() throws Exception {
		// 一个线程，最多排队一个任务
		try (Task pool = new Task(1, 1, 1, 60000)) {
			CountDownLatch running = new CountDownLatch(1);
			CountDownLatch release = new CountDownLatch(1);
			pool.PutTask(task(() -> {
				running.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}));
			assertTrue(running.await(5, TimeUnit.SECONDS));
			pool.PutTask(task(() -> {
			}));
			BlockingQueue<Long> runs = new LinkedBlockingQueue<>();
			pool.Schedula("test-full", task(() -> runs.add(System.currentTimeMillis())), null, 100, true);
			Thread.sleep(300);
			release.countDown();
			assertNotNull(runs.poll(3, TimeUnit.SECONDS));
		}
	}
}
