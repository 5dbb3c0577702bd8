package icecream.app;

import com.jalladex.annotation.ioc.Service;

@Service("plain")
public class PlainGreeter implements Greeter {

	@Override
	public String greet(String name) {
		return name;
	}
}
