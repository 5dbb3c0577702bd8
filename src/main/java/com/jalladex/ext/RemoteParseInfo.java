package com.jalladex.ext;

import com.jalladex.dto.ControllerData;

import java.lang.reflect.Type;
import java.net.Socket;
import java.util.Map;

/**
 * 用于获取（方法参数）信息前的业务返回前执行（自定义校验）
 */
public interface RemoteParseInfo {
	/**
	 * 断言
	 * 
	 * @param socket Socket连接对象（用于IO操作）
	 * @param code 方法对应的入参模型hashCode
	 * @param url Url请求路径
	 * @param data 方法数据对象
	 * @param beans IOC容器
	 * @param types Type参数（Model类型）
	 * @return
	 * @throws Throwable
	 */
	Object parse(Socket socket, int code, String url, ControllerData data, Map<Class<?>, Object> beans, Type types)
			throws Throwable;
}
