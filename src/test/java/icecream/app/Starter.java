package icecream.app;

import com.jalladex.annotation.ext.Init;
import com.jalladex.annotation.ext.Start;

// 在Web启动之前执行
@Start(level = 1)
public class Starter {
	public static boolean started;

	@Init
	void init() {
		started = true;
	}
}
