package icecream.app;

import com.jalladex.annotation.AOP;

// 代替父类PoliteGreeter注册
@AOP
public class LoudGreeter extends PoliteGreeter {

	@Override
	public String greet(String name) {
		return super.greet(name).toUpperCase();
	}
}
