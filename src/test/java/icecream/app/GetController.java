package icecream.app;

import com.http.core.HttpRequest;
import com.jalladex.annotation.controller.Controller;
import com.jalladex.annotation.controller.GetMapping;
import com.jalladex.annotation.controller.Parameter;

@Controller("/get")
public class GetController {

	// classpath页面（加Resource.path前缀），请求值写成脚本
	@GetMapping("/page")
	public String page(HttpRequest request, @Parameter("name") String name) {
		request.setPamera("name", name);
		return "/page.html";
	}
}
