package icecream.app;

import com.jalladex.annotation.Remote;
import com.jalladex.annotation.controller.PostMapping;

// 测试控制其可达与否的节点
@Remote(type = 1, host = "127.0.0.1", port = "${blackhole.port}", connectTimeOut = 1)
public interface RemoteDown {

	@PostMapping("/ping")
	String ping();
}
