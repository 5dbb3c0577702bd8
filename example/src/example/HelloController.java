/*
 * Maps two handlers under /hello: a GET that returns a page path as a string, and a POST that
 * wraps a form value in a greeting.
 */
package example;

import com.jalladex.annotation.controller.Controller;
import com.jalladex.annotation.controller.GetMapping;
import com.jalladex.annotation.controller.Parameter;
import com.jalladex.annotation.controller.PostMapping;

@Controller("/hello")
public class HelloController {

	// 返回classpath中的页面
	@GetMapping("/page")
	public String page() {
		return "/page/hello.html";
	}

	// 按名称取表单值，返回文本
	@PostMapping(value = "/greet", contentType = "text/plain;charset=UTF-8")
	public String greet(@Parameter("name") String name) {
		// If the framework passes a null name, Java string concatenation puts the text null into
		// the reply.
		return "你好，" + name + "！";
	}
}
