package com.http.spi;

import com.http.core.HttpRequest;
import com.http.core.HttpResponse;

public interface HttpHandler{
	/**
	 * 超业务逻辑拦截器
	 * @param request 请求对象
	 * @param response 响应对象
	 * @throws Throwable 结束对象
	 */
	public void doHandler(HttpRequest request,HttpResponse response) throws Throwable;
}
