/*
 * Serves one accepted socket per task: applies timeout and buffer settings, parses the request
 * line, headers and cookies into an HttpRequest, pairs it with an HttpResponse on the socket's
 * output, hands both to the shared httpHandler, then writes the response head. The socket is
 * closed when run ends, whatever the outcome.
 */
package com.http.core;

import static com.http.core.DataCenter.*;

import com.http.io.BufferRead;

import java.net.Socket;
import java.util.List;
import java.util.Map;

class Controller extends com.task.Runnable {
	private final Socket socket;

	Controller(Socket socket) {
		this.socket = socket;
	}

	@Override
	public void run() throws Throwable {
		try (Socket socket = this.socket) {
			socket.setSoTimeout(READTIMEOUT);
			// Socket buffers get twice the reader's buffer size, so a BUFFERSIZE of 8192 gives
			// 16384 bytes.
			socket.setSendBufferSize(BUFFERSIZE << 1);
			socket.setReceiveBufferSize(BUFFERSIZE << 1);
			// reader
			BufferRead bufferedReader = new BufferRead(socket.getInputStream(), BUFFERSIZE);
			// 读取http状态
			String httpState = bufferedReader.readLine(false);
			// 请求行: 方法 路径 协议
			String[] heads = httpState.trim().split(SPACE);
			// heads
			Map<String, String> dataMap = Util.getHeads(bufferedReader);
			// cookies
			Map<String, List<String>> cookies = Util.getCookies(dataMap);
			String remoteAddress = socket.getInetAddress().getHostAddress();
			// request
			HttpRequest httpRequest = new HttpRequest(httpState, remoteAddress, heads[1], heads[0], dataMap, cookies,
					bufferedReader);
			// response
			HttpResponse httpResponse = new HttpResponse(httpRequest, socket.getOutputStream());
			/* set threadv */
			TV.set(httpRequest);
			/* set threadv */
			TV.set(httpResponse);
			// Both request and response are marked Connection: close, so each socket carries a
			// single request.
			httpRequest.getHeads().put(CONNECTION, CLOSE);
			httpResponse.addHead(CONNECTION, CLOSE);
			// 处理请求
			httpHandler.doHandler(httpRequest, httpResponse);
			// 状态未改变则刷出请求
			httpResponse.writeHead(AGREE_ERRO, false);
		} catch (OutOfMemoryError e) {
			/* clear memory */
			Web.clearMemory();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
