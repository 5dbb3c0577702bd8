package icecream.app;

import com.http.core.HttpRequest;
import com.http.core.HttpUtil;
import com.jalladex.annotation.RemoteParse;
import com.jalladex.dto.ControllerData;
import com.jalladex.ext.RemoteParseInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 远程调用：参数按表单POST到 value + 方法映射路径，返回响应正文
 */
@RemoteParse
public class TestRemoteParse implements RemoteParseInfo {

	@Override
	public Object parse(Socket socket, int type, String url, ControllerData data, Map<Class<?>, Object> pameras,
			Type returnType) throws Throwable {
		StringBuilder body = new StringBuilder();
		// Names and values pair by index; String.valueOf turns a null value into "null".
		for (int i = 0; i < data.pamera().length; i++)
			body.append(data.pameraNames()[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(pameras.get(data.pamera()[i])), "UTF-8"));
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		Map<String, String> heads = new HashMap<>();
		heads.put("Content-Type", "application/x-www-form-urlencoded");
		// Length counts the UTF-8 bytes, not characters.
		heads.put("Content-Length", String.valueOf(bytes.length));
		return read(new HttpUtil().postData(socket, heads, url + data.value(), null, bytes));
	}

	/** 读出HttpUtil响应的正文 */
	public static String read(HttpRequest response) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Bytes already buffered come first, then the rest of the stream until its end.
		out.write(response.getBufferRead().getCacheBytes());
		InputStream in = response.getBufferRead().getHttpRead();
		byte[] buf = new byte[1024];
		for (int len; (len = in.read(buf)) != -1;)
			out.write(buf, 0, len);
		// The whole body is decoded as UTF-8.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
