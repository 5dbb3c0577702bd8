package icecream.app;

import com.http.core.HttpRequest;
import com.jalladex.annotation.controller.Controller;
import com.jalladex.annotation.controller.GetMapping;
import com.jalladex.annotation.controller.Parameter;

@Controller(value = "/get", api = "GET routes")
public class GetController {

	// classpath页面（加Resource.path前缀），请求值写成脚本
	@GetMapping(value = "/page", api = "a page")
	public String page(HttpRequest request, @Parameter("name") String name) {
		request.setPamera("name", name);
		return "/page.html";
	}

	// 文件路径
	@GetMapping("/file")
	public String file(@Parameter("path") String path) {
		return path;
	}

	// 请求头Accept和Accept-Encoding
	@GetMapping("/accept")
	public String accept(HttpRequest request) {
		request.setPamera("accept", request.getAccept() + "/" + request.getAcceptEncoding());
		return "/page.html";
	}

	@GetMapping("/none")
	public String none() {
		return null;
	}

	// 查询值解析为对象
	@GetMapping("/pojo")
	public String pojo(HttpRequest request, Person person, @Parameter("ids") int[] ids) {
		request.setPamera("person", person.name + "/" + person.age + "/" + ids.length);
		return "/page.html";
	}
}
