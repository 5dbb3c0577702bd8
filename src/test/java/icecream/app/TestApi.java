package icecream.app;

import com.http.core.HttpResponse;
import com.jalladex.annotation.Api;
import com.jalladex.dto.APIMode;
import com.jalladex.ext.ApiInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;

@Api
public class TestApi implements ApiInfo {

	@Override
	public byte[] init(List<APIMode> modes) {
		StringBuilder sb = new StringBuilder();
		for (APIMode mode : modes)
			for (APIMode.APIModeMethod method : mode.modeMethods())
				if (method.methodApi().length() > 0)
					sb.append(mode.controllerMapping()).append(method.methodMapping()).append('=')
							.append(method.methodApi()).append(';');
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void export(HttpResponse response, List<APIMode> modes) throws Throwable {
		response.writeHead("HTTP/1.0 200 OK", false);
		response.getHttpWrite().write(("export " + modes.size()).getBytes(StandardCharsets.UTF_8));
	}
}
