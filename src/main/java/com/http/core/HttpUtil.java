package com.http.core;

import static com.http.core.DataCenter.*;

import com.http.dto.FormData;
import com.http.io.BufferRead;
import com.util.MyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/***
 * HttpUtil Post Get
 * 
 */
public final class HttpUtil {

	/**
	 * Socket read timeout in milliseconds, applied at the start of every call.
	 */
	private int readTimeout = 20000;

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/***
	 * http get
	 * 
	 * @param socket
	 *            socket
	 * @param heads
	 *            heads
	 * @param query
	 *            请求路径
	 * @throws Exception
	 */
	public HttpRequest getData(Socket socket, Map<String, String> heads, String query) throws Exception {
		// write head
		socket.setSoTimeout(readTimeout);
		// heads may be null; only its entries are sent, so Host and similar headers must come from
		// the caller.
		writeHead(heads, GET, query, socket);
		// The reply is wrapped with an empty path and a null request type, so HttpRequest reads no
		// body and leaves its parameter text null; Set-Cookie headers become the cookie map.
		return getHttpRequest(socket);
	}

	/***
	 * http post
	 * 
	 * @param socket
	 *            socket
	 * @param heads
	 *            heads
	 * @param query
	 *            请求路径
	 * @param inputStream
	 *            写出数据
	 * @param end
	 *            先于数据写出的字节
	 * @throws Exception
	 */
	public HttpRequest postData(Socket socket, Map<String, String> heads, String query, InputStream inputStream,
			byte[] end) throws Exception {
		// write head
		socket.setSoTimeout(readTimeout);
		writeHead(heads, POST, query, socket);
		// 字节写出
		if (end != null) {
			// These bytes go out right after the header block and before the stream; either may be
			// null and is then skipped, and no Content-Length is added for them.
			socket.getOutputStream().write(end);
		}
		// write
		if (inputStream != null) {
			writeData(inputStream, socket.getOutputStream());
		}
		return getHttpRequest(socket);
	}

	/**
	 * http post multipart
	 * 未声明Content-Length时使用Long.MAX_VALUE
	 */
	public HttpRequest postMutiData(Socket socket, Map<String, String> headsInner, String query,
			MutiPart mutiPart) throws Exception {
		socket.setSoTimeout(readTimeout);
		// A random UUID without dashes gives 32 hex digits; the header carries "--" plus those,
		// and each separator line adds another "--" in front.
		String boundary = "--" + UUID.randomUUID().toString().replace("-", "");
		// The caller's map is changed: Content-Type is overwritten and Content-Length filled in
		// when blank, so it must be mutable and non-null.
		headsInner.put(CONTENT_TYPE, REQUEST_MULTIPART + FH + SPACE + "boundary=" + boundary);
		// content-length
		String contentLength = headsInner.get(CONTENT_LENGTH);
		if (!MyUtil.isNotBlank(contentLength)) {
			headsInner.put(CONTENT_LENGTH, String.valueOf(Long.MAX_VALUE));
		}
		// head
		writeHead(headsInner, POST, query, socket);
		// send
		if (mutiPart != null) {
			// With no MutiPart nothing follows the headers, not even the closing boundary.
			writeData(mutiPart, socket.getOutputStream(), boundary);
		}
		return getHttpRequest(socket);
	}

	// 返回httpRequest
	private HttpRequest getHttpRequest(Socket socket) throws Exception {
		// reader
		BufferRead bufferedReader = new BufferRead(socket.getInputStream(), BUFFERSIZE);
		// 读取http状态
		String httpState = bufferedReader.readLine(false);
		// heads
		Map<String, String> dataMap = Util.getHeads(bufferedReader);
		// cookies
		Map<String, List<String>> cookies = Util.getSetCookies(dataMap);
		// request
		return new HttpRequest(httpState,
				socket.getInetAddress().getHostAddress(), "", null, dataMap, cookies, bufferedReader);
	}

	// POST GET请求写入头
	private void writeHead(Map<String, String> inner, String method, String query, Socket socket) throws IOException {
		// 重置超时时间
		socket.setSoTimeout(readTimeout);
		// 重置socket发送接收buff
		socket.setSendBufferSize(BUFFERSIZE << 1);
		// Both buffers are twice BUFFERSIZE, 512 bytes with the default 256.
		socket.setReceiveBufferSize(BUFFERSIZE << 1);
		StringBuilder buffer = new StringBuilder();
		// method query http1.0
		buffer.append(method + " " + query + " " + HTTP_1 + ENTER);
		buffer.append(ACCEPT_REP_ALL + ENTER);
		// Header order follows the map's iteration order, and the whole block is encoded as UTF-8.
		if (inner != null) {
			for (Map.Entry<String, String> data : inner.entrySet()) {
				buffer.append(data.getKey() + MH + SPACE + data.getValue() + ENTER);
			}
		}
		// 多余的换行表头结束符
		buffer.append(ENTER);
		// write
		socket.getOutputStream().write(buffer.toString().getBytes(UTF8));
	}

	// long POST写入数据
	private void writeData(InputStream inputstream, OutputStream outputStream) throws IOException {
		// Copies until end of stream without flushing or closing either side.
		byte[] temp = new byte[BUFFERSIZE];
		int len = -1;
		// buffer
		while ((len = inputstream.read(temp)) != -1) {
			outputStream.write(temp, 0, len);
		}
	}

	// POST写入数据,内容长度不可知
	private void writeData(MutiPart mutiPart, final OutputStream outputStream, String boundary) throws Exception {
		// 分隔行
		byte[] headBoundary = (new StringBuilder("--").append(boundary).append(ENTER)).toString()
				.getBytes(UTF8);
		// Content-Disposition前缀
		final String cd = CONTENT_DISPOSITION + MH + SPACE + "form-data" + FH;
		// The caller's run fills the FormData; whenever it calls back through WriteBack, the parts
		// gathered so far are written and the FormData is cleared. After run returns, the closing
		// boundary line and a last CRLF end the body.
		mutiPart.run(new FormData(new FormData.WriteBack() {
			@Override
			public void write(FormData formData) throws Exception {
				// write
				writeMutiData(formData, outputStream, headBoundary, cd);
			}
		}));
		// finally
		outputStream
				.write((new StringBuilder("--").append(boundary).append("--").append(ENTER)).toString()
						.getBytes(UTF8));
		// finally
		outputStream.write((ENTER).getBytes(UTF8));
	}

	private void writeMutiData(FormData formData, OutputStream outputStream, byte[] headBoundary, String cd)
			throws IOException {
		// Each entry's Boolean marks its kind: true is a FieldData written as a plain name and
		// value part, false a MutiData written with filename, Content-Type and its streamed bytes;
		// every part ends with CRLF.
		for (Map.Entry<Object, Boolean> data : formData.entrySet()) {
			// write head
			outputStream.write(headBoundary);
			// judge
			if (data.getValue()) {
				FormData.FieldData fieldData = (FormData.FieldData) data.getKey();
				outputStream
						.write((new StringBuilder(cd).append(" name=\"").append(fieldData.name).append(YH)
								.append(ENTER).append(ENTER)).toString().getBytes(UTF8));
				outputStream.write((new StringBuilder(String.valueOf(fieldData.value)).append(ENTER)).toString()
						.getBytes(UTF8));
			} else {
				// get value
				FormData.MutiData fileData = (FormData.MutiData) data.getKey();
				// Content-Disposition
				outputStream
						.write((new StringBuilder(cd).append("name=\"").append(fileData.name)
								.append("\";filename=\"").append(fileData.fileName).append(YH)
								.append(ENTER)).toString().getBytes(UTF8));
				// Content-
				outputStream
						.write((new StringBuilder(CONTENT_TYPE + MH).append(fileData.contentType).append(ENTER)
								.append(ENTER)).toString().getBytes(UTF8));
				// write
				writeData(fileData.value, outputStream);
				// append\r\n
				outputStream.write(ENTER.getBytes(UTF8));
			}
		}
		// clear
		formData.clear();
	}

	/***
	 * 用于处理Multi数据
	 *
	 */
	public interface MutiPart {
		/**
		 * Called once by postMutiData with the FormData that collects the parts to send.
		 */
		void run(FormData formData) throws Exception;
	}

}
