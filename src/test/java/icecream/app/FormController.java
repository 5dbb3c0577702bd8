package icecream.app;

import com.jalladex.annotation.controller.Controller;
import com.jalladex.annotation.controller.PostMapping;

@Controller("/form")
public class FormController {

	@PostMapping(value = "/person", contentType = "text/plain;charset=UTF-8")
	public String person(Person person) {
		return person.name + ":" + person.age;
	}
}
