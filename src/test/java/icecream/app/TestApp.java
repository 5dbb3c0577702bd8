package icecream.app;

import com.jalladex.annotation.door.ConfigPath;
import com.jalladex.annotation.door.EnableApi;
import com.jalladex.annotation.door.EnableResource;
import com.jalladex.core.IceApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 测试用应用：scan()从调用栈底部取入口类，所以在本线程的run中启动
 */
@ConfigPath("test.properties")
@EnableApi("/api")
@EnableResource(value = "/static", cache = TestCache.class)
public class TestApp extends Thread {
	public static final int PORT = 18181;
	public static final List<Integer> INITS = new CopyOnWriteArrayList<>();
	public static final List<Throwable> ERRORS = new CopyOnWriteArrayList<>();
	private static final CountDownLatch STARTED = new CountDownLatch(1);
	private static boolean launched = false;

	@Override
	public void run() {
		IceApplication.IceConfig.setIceThrowable(ERRORS::add);
		IceApplication.setInit(() -> INITS.add(2), 2);
		IceApplication.setInit(() -> INITS.add(1), 1);
		IceApplication.setInit(STARTED::countDown, 3);
		IceApplication.scan();
	}

	public static synchronized void launch() throws InterruptedException {
		if (!launched) {
			launched = true;
			new TestApp().start();
		}
		if (!STARTED.await(60, TimeUnit.SECONDS))
			throw new IllegalStateException("app did not start");
	}
}
