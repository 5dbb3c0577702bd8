package icecream.app;

import com.jalladex.annotation.Value;
import com.jalladex.annotation.ioc.Config;

@Config("cfg")
public class AppConfig {
	@Value("${greeting}，${remote.port}")
	public String greeting;
	@Value("${remote.port}")
	public int port;
}
