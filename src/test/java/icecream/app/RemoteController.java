package icecream.app;

import com.jalladex.annotation.controller.Controller;
import com.jalladex.annotation.controller.Parameter;
import com.jalladex.annotation.controller.PostMapping;

@Controller("/remote")
public class RemoteController {

	@PostMapping(value = "/echo", contentType = "text/plain;charset=UTF-8")
	public String echo(@Parameter("text") String text) {
		return "echo:" + text;
	}
}
