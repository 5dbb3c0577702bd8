package icecream.app;

import com.http.core.HttpRequest;
import com.http.core.HttpResponse;
import com.http.dto.Cookie;
import com.jalladex.annotation.controller.Controller;
import com.jalladex.annotation.controller.GetMapping;
import com.jalladex.io.DownFile;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Controller("/resp")
public class ResponseController {
	public static final List<Long> PROGRESS = new CopyOnWriteArrayList<>();

	@GetMapping("/cookie")
	public String cookie(HttpRequest request, HttpResponse response) throws Exception {
		response.addCookie(new Cookie("seen", "yes"));
		response.setAllowOrigin("*");
		response.setExpires(60000);
		response.writeHead("HTTP/1.0 200 OK", false);
		response.getHttpWrite().write((String.valueOf(request.getCookie("seen")) + request.getCookie("tok")).getBytes());
		return null;
	}

	@GetMapping("/redirect")
	public String redirect(HttpResponse response) throws Exception {
		response.sendRedirect("/get/none");
		return null;
	}

	@GetMapping("/forward")
	public String forward(HttpRequest request) throws Throwable {
		request.forWard("/get/page");
		return null;
	}

	// 限速下载，记录进度
	@GetMapping("/down")
	public String down(HttpResponse response) throws Exception {
		byte[] data = new byte[20000];
		Arrays.fill(data, (byte) 'd');
		response.getHttpWrite().setLimit(64, null);
		DownFile.downFile(response, new ByteArrayInputStream(data), "d.txt", data.length,
				(name, size) -> PROGRESS.add(size));
		return null;
	}
}
