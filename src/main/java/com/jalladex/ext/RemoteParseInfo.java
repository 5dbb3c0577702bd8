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
	 * @param type 连接类型（@Remote的type）
	 * @param url Url请求路径
	 * @param data 方法数据对象
	 * @param pameras 方法参数（参数类型，参数值）
	 * @param returnType 方法返回类型
	 * @return
	 * @throws Throwable
	 */
	Object parse(Socket socket, int type, String url, ControllerData data, Map<Class<?>, Object> pameras, Type returnType)
			throws Throwable;
}
