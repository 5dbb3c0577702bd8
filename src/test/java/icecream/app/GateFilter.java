package icecream.app;

import com.http.core.HttpRequest;
import com.http.core.HttpResponse;
import com.http.core.HttpUtil;
import com.jalladex.annotation.ext.DoFilter;
import com.jalladex.core.IceApplication;
import com.jalladex.spi.DoFilterProvider;

/**
 * 网关：按前缀把请求转发出去
 */
@DoFilter(level = 0, path = { "/gw", "/rr" })
public class GateFilter implements DoFilterProvider {

	@Override
	public boolean doFilter(HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable {
		IceApplication.gateWay(new HttpUtil(), null, null);
		return false;
	}
}
