package icecream.app;

import com.jalladex.annotation.Remote;
import com.jalladex.annotation.controller.Parameter;
import com.jalladex.annotation.controller.PostMapping;

// 调用本应用自己的RemoteController
@Remote(type = 1, host = "127.0.0.1", port = "${remote.port}", value = "/remote")
public interface RemoteEcho {

	@PostMapping("/echo")
	String echo(@Parameter("text") String text);
}
