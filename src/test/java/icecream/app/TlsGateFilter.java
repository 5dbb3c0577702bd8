/*
 * Forwards requests for /tname and /tip through the framework gateway, using the SSL context that
 * the test assigns to CONTEXT.
 */
package icecream.app;

import com.http.core.HttpRequest;
import com.http.core.HttpResponse;
import com.http.core.HttpUtil;
import com.jalladex.annotation.ext.DoFilter;
import com.jalladex.core.IceApplication;
import com.jalladex.spi.DoFilterProvider;

import javax.net.ssl.SSLContext;

/**
 * 网关：经TLS转发到测试设置的上游
 */
@DoFilter(level = 0, path = { "/tname", "/tip" })
public class TlsGateFilter implements DoFilterProvider {
	// Must be assigned before a matching request arrives, because each call reads it.
	public static SSLContext CONTEXT;

	@Override
	public boolean doFilter(HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable {
		IceApplication.gateWay(new HttpUtil(), CONTEXT, null);
		return false;
	}
}
