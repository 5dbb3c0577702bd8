package icecream.app;

public interface Greeter {
	String greet(String name);
}
