package icecream.app;

import com.jalladex.annotation.Schedula;
import com.jalladex.annotation.ioc.Compont;

import java.util.concurrent.atomic.AtomicInteger;

@Compont
public class Counter {
	public final AtomicInteger ticks = new AtomicInteger();

	@Schedula(id = "tick", timeout = 200)
	void tick() {
		ticks.incrementAndGet();
	}
}
