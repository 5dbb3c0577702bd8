package com.jalladex.ext;

import com.http.core.HttpRequest;

/**
 * 返回数据流处理器
 */
public interface ResponseDataHandler {
	/**
	 * 处理器
	 * 
	 * @param prefix
	 *            网关前缀
	 * @param response
	 *            上游的响应
	 * 
	 */
	boolean handler(String prefix, HttpRequest response) throws Exception;
}
