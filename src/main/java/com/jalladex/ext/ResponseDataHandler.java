package com.jalladex.ext;

import com.http.core.HttpRequest;

/**
 * 返回数据流处理器
 */
public interface ResponseDataHandler {
	/**
	 * 处理器
	 * 
	 * @param uri
	 *            请求路径
	 * @param request
	 *            请求对象
	 * 
	 */
	boolean handler(String uri, HttpRequest request) throws Exception;
}
