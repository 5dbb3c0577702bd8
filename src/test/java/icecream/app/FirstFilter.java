package icecream.app;

import com.http.core.HttpRequest;
import com.http.core.HttpResponse;
import com.jalladex.annotation.ext.DoFilter;
import com.jalladex.spi.DoFilterProvider;

@DoFilter(level = 1, path = "/filter")
public class FirstFilter implements DoFilterProvider {

	@Override
	public boolean doFilter(HttpRequest hq, HttpResponse hp) throws Throwable {
		FilterController.ORDER.add("first");
		return true;
	}
}
