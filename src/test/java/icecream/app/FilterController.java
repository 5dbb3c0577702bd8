package icecream.app;

import com.jalladex.annotation.controller.Controller;
import com.jalladex.annotation.controller.GetMapping;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Controller("/filter")
public class FilterController {
	public static final List<String> ORDER = new CopyOnWriteArrayList<>();

	@GetMapping("/pass")
	public String pass() {
		return null;
	}
}
