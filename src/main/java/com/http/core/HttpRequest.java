/*
 * Holds one parsed HTTP message: the server builds it from an incoming request, and HttpUtil
 * reuses it to wrap a reply read from a socket. The constructor splits the path from its query
 * string and, for POST, reads a non-multipart body at once into a string, while a multipart body
 * stays in the BufferRead for the caller. Header and cookie maps are kept as given and read by the
 * accessors. HttpResponse links itself back through setHttpResponse, which forWard needs, and
 * later writes out the script values gathered by setPamera.
 */
package com.http.core;

import static com.http.core.DataCenter.*;

import com.http.io.BufferRead;
import com.util.MyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/***
 * http请求
 *
 */
public final class HttpRequest {
	/* http状态 */
	private final String httpState;
	/* 请求类型 */
	private final String requestType;
	/* bufferread */
	private final BufferRead bufferRead;
	/* 头 */
	private final Map<String, String> heads;
	/* cookie */
	private final Map<String, List<String>> cookie;
	// Internet address
	private final String remoteAddress;
	/* HTML对象 */
	private Map<String, String> htmlPamera = null;
	/* 响应 */
	private HttpResponse httpResponse = null;
	/* 访问路径 */
	private String URI = null;
	/* 请求参数 */
	private String pamera = null;
	/* 请求参数编码，默认为jvm默认 */
	Charset pameraEncode = Charset.defaultCharset();

	HttpRequest(String httpState, String remoteAddress, String uri, String requestType, Map<String, String> heads,
			Map<String, List<String>> cookie, BufferRead bufferRead) throws Exception {
		// Index of '?', or -1 when there is none; for "/a?x=1" the path becomes "/a" and, for a
		// non-POST type, the parameter text becomes "x=1".
		int endIndex = uri.indexOf(WHY);
		this.httpState = httpState;
		this.cookie = cookie;
		this.heads = heads;
		this.URI = uri.substring(0, endIndex == -1 ? uri.length() : endIndex);
		this.requestType = requestType;
		this.remoteAddress = remoteAddress;
		this.bufferRead = bufferRead;
		// 初始化
		if (POST.equalsIgnoreCase(requestType)) {
			// 首先读取长度
			bufferRead.setMaxSize(Long.parseLong(getContentLength()));
			// 非multipart数据则读取为字符串
			if (!isMutipart()) {
				// Reads the whole body, capped by the max size just set from Content-Length (0
				// when the header is missing or blank), and decodes it with the reader's charset;
				// a non-numeric length makes parseLong throw first, so the request is not built.
				this.pamera = new String(bufferRead.readFull(), bufferRead.getCharset());
			}
		} else {
			// For any type other than POST the query string, if present, is the parameter text,
			// without the '?' itself.
			if (endIndex != -1) {
				this.pamera = uri.substring(endIndex + 1);
			}
		}
	}

	void setHttpResponse(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	/**
	 * 获取请求状态(xx)
	 */
	public String getHttpState() {
		return this.httpState;
	}

	/***
	 * 获取访问路径
	 */
	public String getURI() {
		return this.URI;
	}

	/***
	 * 获取referer
	 */
	public String getReferer() {
		return this.heads.get(REFERER);
	}

	/***
	 * 获取If-Modified-Since
	 */
	public String getModified() {
		return this.heads.get(IF_MODIFIED_SINCE);
	}

	// 跳转
	public void forWard(String form) throws Throwable {
		this.URI = form;
		// Replaces the path and runs the global handler again with the same response object, so
		// setHttpResponse must have been called before, as the HttpResponse constructor does.
		httpHandler.doHandler(this, httpResponse);
	}

	public boolean isMutipart() {
		String type = getHead(CONTENT_TYPE);
		return type == null ? false : type.toLowerCase().contains(REQUEST_MULTIPART);
	}

	/**
	 * 得到请求参数
	 */
	public String getPamera() {
		return pamera;
	}

	/***
	 * 得到请求参数,按指定编码解码
	 */
	public Map<String, List<String>> getPameraMap(String charset) throws UnsupportedEncodingException {
		// dataMap
		Map<String, List<String>> dataMap = new HashMap<String, List<String>>();
		// header
		String header = getContentType();
		// Parses only when there is parameter text and the Content-Type is absent or urlencoded; a
		// multipart or JSON body gives an empty map.
		if (this.pamera == null || !(header == null || header.toLowerCase().contains(URLENCODED))) {
			return dataMap;
		}
		String[] parames = this.pamera.trim().split(YU);
		String key;
		for (String s : parames) {
			// Limit 2 keeps any '=' inside a value ("k=a=b" gives "a=b"), and pieces with no '='
			// are skipped; for "a[]=1&a[]=2&b=x" the result is a=[1,2], b=[x], since "[]" is
			// stripped from keys and repeated keys collect values in order.
			String[] uv_ = s.split(EQUAL, 2);
			if (uv_.length > 1) {
				key = URLDecoder.decode(uv_[0], charset);
				// 移除数组标识
				key = key.replace(ARRAY, NULLSTR);
				List<String> value = dataMap.get(key);
				String v = URLDecoder.decode(uv_[1], charset);
				// 存在多个值则添加
				if (value != null) {
					value.add(v);
				} else {
					value = new LinkedList<String>();
					value.add(v);
					dataMap.put(key, value);
				}
			}
		}
		return dataMap;
	}

	/**
	 * 得到远程地址
	 */
	public String getRemoteAddress() {
		return this.remoteAddress;
	}

	/**
	 * 得到请求方式get/post
	 */
	public String getRequestType() {
		return this.requestType;
	}

	/***
	 * bufferread
	 */
	public BufferRead getBufferRead() {
		return bufferRead;
	}

	/**
	 * 得到头部分内容(content-type)
	 */
	public String getContentType() {
		return heads.get(CONTENT_TYPE);
	}

	/**
	 * 得到长度(content-length)
	 */
	public String getContentLength() {
		String len = heads.get(CONTENT_LENGTH);
		// A missing or blank Content-Length reads as "0", so callers can parse it without a null
		// check.
		return MyUtil.isNotBlank(len) ? len : "0";
	}

	/**
	 * 得到内容编码(content-encoding)
	 */
	public String getContentEncoding() {
		return heads.get(CONTENT_ENCODING);
	}

	/***
	 * 请求域
	 */
	public String getHost() {
		return heads.get(HOST);
	}

	/***
	 * 请求文件类型,取第一个
	 */
	public String getAccept() {
		String accept = heads.get(ACCEPT);
		// Only the first listed type is kept: "Text/HTML, application/xml" gives "text/html".
		return accept == null ? null : accept.split(DH)[0].toLowerCase().trim();
	}

	/***
	 * 请求压缩类型
	 */
	public String getAcceptEncoding() {
		String acceptEncoding = heads.get(ACCEPT_ENCODING);
		return acceptEncoding == null ? null : acceptEncoding.toLowerCase().trim();
	}

	/**
	 * 得到头部分内容key
	 */
	public String getHead(String key) {
		return heads.get(key);
	}

	/**
	 * 得到COOKIE部分内容key
	 */
	public List<String> getCookie(String key) {
		return cookie.get(key);
	}

	/**
	 * 得到HEAD
	 */
	public Map<String, String> getHeads() {
		return heads;
	}

	/**
	 * 得到KEY COOKIES
	 */
	public Map<String, List<String>> getCookies() {
		return cookie;
	}

	/**
	 * script setPamera
	 */
	public void setPamera(String key, String value) {
		// Blank keys are ignored, the map is created on first use and a repeated key keeps its
		// last value; HttpResponse emits each entry as ICE.key='value' inside a script block.
		if (MyUtil.isNotBlank(key)) {
			if (htmlPamera == null) {
				htmlPamera = new HashMap<String, String>();
			}
			htmlPamera.put(key, value);
		}
	}

	/**
	 * html请求参数encode,默认JVM
	 */
	public void setPameraEncode(Charset charset) {
		// This charset encodes that script block when HttpResponse writes it.
		this.pameraEncode = charset;
	}

	/**
	 * get scrcipt-HTML
	 */
	Map<String, String> getHtmlPamera() {
		return htmlPamera;
	}
}
