package icecream.app;

import com.http.core.HttpRequest;
import com.http.core.HttpResponse;
import com.jalladex.annotation.ext.DoFilter;
import com.jalladex.spi.DoFilterProvider;

@DoFilter(level = 2, path = "/filter")
public class SecondFilter implements DoFilterProvider {

	@Override
	public boolean doFilter(HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable {
		FilterController.ORDER.add("second");
		if (!httpRequest.getURI().endsWith("/stop"))
			return true;
		httpResponse.writeHead("HTTP/1.0 403 STOP", false);
		return false;
	}
}
