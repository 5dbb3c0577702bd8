package icecream.app;

import com.jalladex.annotation.controller.Controller;
import com.jalladex.annotation.controller.Parameter;
import com.jalladex.annotation.controller.PostMapping;

@Controller("/form")
public class FormController {

	@PostMapping(value = "/person", contentType = "text/plain;charset=UTF-8")
	public String person(Person person) {
		return person.name + ":" + person.age;
	}

	// 按名称取值，结果中的<>被转义
	@PostMapping(value = "/named", contentType = "text/html;charset=UTF-8")
	public String named(@Parameter("a") String a, @Parameter("n") long n) {
		return "<b>" + a + (n + 1) + "</b>";
	}

	// 非表单内容经@HtmlParse类解析
	@PostMapping(value = "/raw", contentType = "text/plain;charset=UTF-8", isSecurityMsg = false)
	public String raw(String body) {
		return "<" + body + ">";
	}
}
