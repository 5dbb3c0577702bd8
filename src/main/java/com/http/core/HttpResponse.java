/*
 * Builds and sends the server's reply on the connection's output stream. Headers and cookies are
 * collected in maps until writeHead sends the status line, one Set-Cookie line per cookie, the
 * headers and the blank line, and it does so only once; later changes to headers are not sent.
 * writeHead can then append a script block built from the values the request gathered with
 * setPamera. Body bytes follow through write or getHttpWrite, so all headers must be set before
 * the first writeHead.
 */
package com.http.core;

import static com.http.core.DataCenter.*;

import com.http.dto.Cookie;
import com.http.io.HttpWrite;
import com.http.spi.FileProgress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class HttpResponse {

	private final Map<String, String> heads = new HashMap<String, String>();
	private final Map<String, Cookie> cookies = new HashMap<String, Cookie>();
	private final HttpRequest httpRequest;
	private final HttpWrite httpWrite;
	/* 是否已经写出httpHead */
	private boolean isWriteHead = false;

	HttpResponse(HttpRequest httpRequest, OutputStream outputStream) throws IOException {
		// Registers this response on the request so HttpRequest.forWard can hand it to the handler
		// again.
		httpRequest.setHttpResponse(this);
		this.httpRequest = httpRequest;
		this.httpWrite = new HttpWrite(outputStream);
	}

	/***
	 * http头
	 */
	private String parseHeads() {
		// HashMap iteration means cookie and header lines come out in no fixed order.
		StringBuilder buffer = new StringBuilder();
		// cookie
		if (cookies.size() > 0) {
			for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
				buffer.append(SET_COOKIE + MH + SPACE + entry.getValue().toString() + ENTER);
			}
		}
		// add head
		for (Map.Entry<String, String> entry : heads.entrySet()) {
			buffer.append(entry.getKey() + MH + SPACE + entry.getValue() + ENTER);
		}
		// append end
		buffer.append(ENTER);
		return buffer.toString();
	}

	/**
	 * 添加头
	 */
	public void addHead(String key, String value) {
		heads.put(key, value);
	}

	/**
	 * 添加heads
	 */
	public void addHeads(Map<String, String> heads) {
		this.heads.putAll(heads);
	}

	/**
	 * 重定向到
	 * 
	 * @param path
	 * @throws IOException
	 */
	public void sendRedirect(String path) throws IOException {
		addHead(LOCATION, path);
		// Writes the head with the script block allowed; if the head was already written, the
		// Location header set here is never sent.
		writeHead(AGREE_REDIRECT, true);
	}

	/**
	 * 添加cookie
	 */
	public void addCookie(Cookie cookie) {
		// Cookies are keyed by name plus path, so the first cookie for a pair is kept and later
		// ones with the same pair are dropped.
		String key = cookie.getKey() + cookie.getPath();
		if (cookies.get(key) == null) {
			cookies.put(key, cookie);
		}
	}

	/**
	 * 设置Access-Control-Allow-Origin
	 */
	public void setAllowOrigin(String value) {
		heads.put(ACCESS_CONTROL_ALLOW_ORIGIN, value);
	}

	/**
	 * 设置Access-Control-Allow-Methods
	 */
	public void setAllowMethods(String value) {
		heads.put(ACCESS_CONTROL_ALLOW_METHODS, value);
	}

	/**
	 * 设置Access-Control-Allow-Headers
	 */
	public void setAllowHeaders(String value) {
		heads.put(ACCESS_CONTROL_ALLOW_HEADERS, value);
	}

	/**
	 * 设置过期时间
	 */
	public void setExpires(long mills) {
		heads.put(COOKIE_EXPIRE, new Date(System.currentTimeMillis() + mills).toGMTString());
	}

	/**
	 * 文件时间
	 */
	public void setModified(String gmtTime) {
		heads.put(LAST_MODIFIED, gmtTime);
	}

	/***
	 * Content-Type
	 * 
	 * @param value
	 */
	public void setContentType(String value) {
		heads.put(CONTENT_TYPE, value);
	}

	/***
	 * Content-Length
	 * 
	 * @param value
	 */
	public void setContentLength(long value) {
		heads.put(CONTENT_LENGTH, String.valueOf(value));
	}

	/***
	 * put ContentEncoding
	 * 
	 * @param value 服务器压缩编码方式,如gzip deflate
	 */
	public void setContentEncoding(String value) {
		heads.put(CONTENT_ENCODING, value);
	}

	/***
	 * 写出流
	 * 
	 * @param inputStream
	 */
	public void write(InputStream inputStream, String name, FileProgress fileProgress) throws Exception {
		long curWriteSize = 0; /* 当前写出的刻度 */
		// Chunk size is the configured BUFFERSIZE, 256 by default.
		byte[] bs = new byte[BUFFERSIZE];
		int len = -1;
		while ((len = inputStream.read(bs)) != -1) {
			if (fileProgress != null) {
				// Progress gets the running total before each chunk is written: reads of 256, 256
				// and 88 bytes report 256, 512 and 600. The stream is read to its end but not
				// closed here.
				fileProgress.progress(name, curWriteSize += len);
			}
			this.httpWrite.write(bs, 0, len);
		}

	}

	/**
	 * 写出头
	 * 
	 * @param state             响应状态行
	 * @param isWriteHtmlPamera 是否写出script参数
	 * @throws IOException
	 */
	public void writeHead(String state, boolean isWriteHtmlPamera) throws IOException {
		// 当写出主题后不发送
		if (this.isWriteHead)
			return;
		// 拼接状态行与头
		state = state + ENTER + parseHeads();
		// write
		this.httpWrite.write(state.getBytes(UTF8));
		// 标明关系
		this.isWriteHead = true;
		// write scrcipt
		this.writeHtmlPamera(isWriteHtmlPamera);
	}

	/***
	 * 写出script参数
	 */
	private void writeHtmlPamera(boolean isAppend) throws IOException {
		// Nothing is written unless the caller asks for it and the request holds script values.
		if (!isAppend || httpRequest.getHtmlPamera() == null)
			return;

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(HTML_PAMERA_START);
		stringBuilder.append(HTML_PAMERA_CONTENT);
		for (Map.Entry<String, String> entry : httpRequest.getHtmlPamera().entrySet()) {
			// 值写成JS字符串：转义反斜杠、引号、换行和<
			String value = String.valueOf(entry.getValue()).replace("\\", "\\\\").replace(DYH, "\\" + DYH)
					.replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\u003c");
			// Backslashes were doubled first, so the escapes added after them are not doubled
			// again; keys are written as given.
			stringBuilder.append(ICE + entry.getKey() + EQUAL + DYH + value + DYH + FH);
		}
		// The block is encoded with the request's pameraEncode, the JVM default unless set, while
		// the head is always UTF-8.
		stringBuilder.append(HTML_PAMERA_END);
		// write
		httpWrite.write(stringBuilder.toString().getBytes(httpRequest.pameraEncode));
	}

	/***
	 * 获取缓冲区大小
	 */
	public short getBuffSize() {
		return BUFFERSIZE;
	}

	/***
	 * 获取响应输出流
	 */
	public HttpWrite getHttpWrite() {
		return this.httpWrite;
	}
}
