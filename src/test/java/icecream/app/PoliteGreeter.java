package icecream.app;

import com.jalladex.annotation.ioc.Service;

@Service("polite")
public class PoliteGreeter implements Greeter {

	@Override
	public String greet(String name) {
		return "hello " + name;
	}
}
