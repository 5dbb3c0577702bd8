package icecream.app;

import com.http.core.HttpRequest;
import com.http.core.HttpResponse;
import com.jalladex.annotation.ext.DoFilter;
import com.jalladex.spi.DoFilterProvider;

@DoFilter(level = 1, path = "/filter")
public class FirstFilter implements DoFilterProvider {

	@Override
	public boolean doFilter(HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable {
		FilterController.ORDER.add("first");
		return true;
	}
}
