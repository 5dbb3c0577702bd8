package icecream.app;

import com.jalladex.annotation.ext.Init;
import com.jalladex.annotation.ioc.Autowired;

// 由TestDevelop注册的bean
public class Extra {
	@Autowired
	public Counter counter;
	public boolean inited;

	@Init
	void init() {
		inited = true;
	}
}
