/*
 * Forwards calls made on a proxy interface to a remote endpoint over a socket. Each call looks up
 * the SocketData for className and the ControllerData for the method name, refuses disabled or
 * offline targets, then limits concurrent calls with a counter guarded by this handler's monitor.
 * run opens a new socket per call and passes the arguments, keyed by parameter type, to
 * DataCenter.remoteParseInfo. Consecutive timeouts mark the address offline.
 */
package com.jalladex.core;

import com.http.core.Web;
import com.jalladex.dto.ControllerData;
import com.jalladex.exception.DisableException;
import com.jalladex.exception.OffLineException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("all")
final class RemoteCallBack implements InvocationHandler {

	private final InetSocketAddress socketAddress;
	private final String className, value;
	private final int type;

	/**
	 * sum counts consecutive timeouts and is reset after each successful connect; curThread starts
	 * at 1, so with threadMax 2 at most two calls run at once.
	 */
	private byte sum = 0;
	private byte curThread = 1;

	RemoteCallBack(InetSocketAddress socketAddress, int type, String value, String className) {
		this.socketAddress = socketAddress;
		this.type = type;
		this.className = className;
		this.value = value;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		SocketData socketData = Objects.requireNonNull(DataCenter.SOCKET_DATA.get(className), "@Remote接口注解类的方法必须带有映射注解方法！");
		if (socketData.disable) {
			throw new DisableException("远程调用类已被禁用！", className, null);
		}
		ControllerData controllerData = Objects.requireNonNull(socketData.parsePamera.get(method.getName()),
				"@Remote接口注解类的方法没有映射注解！");
		if (controllerData.isDisable()) {
			throw new DisableException("远程调用方法已被禁用！", className, method.getName());
		}
		// An offline target wakes the schedule registered under DataCenter.TEST and fails at once
		// without connecting.
		if (socketData.offline) {
			Web.getSchedula(DataCenter.TEST).Notify();
			throw new OffLineException("远程服务不可达！", socketAddress);
		}
		synchronized (this) {
			// A caller over the limit waits once for up to 3 seconds, then throws if no slot was
			// freed.
			if (curThread > socketData.threadMax) {
				wait(3000);
				if (curThread > socketData.threadMax) {
					throw new RuntimeException("当前请求的类(" + className + ")已超最大线程上限数，请稍后再试！");
				}
			}
			curThread++;
		}
		try {
			return run(socketData, controllerData, method.getGenericReturnType(), args);
		} finally {
			// Done in finally so the count drops and a waiting caller is woken even when run
			// throws.
			synchronized (this) {
				curThread--;
				notify();
			}
		}
	}

	private Object run(SocketData socketData, ControllerData controllerData, Type returnType, Object[] args)
			throws Throwable {
		try (Socket socket = socketData.factory == null ? new Socket() : socketData.factory.createSocket()) {
			// connectTimeOut is in seconds, e.g. 5 becomes 5000 ms.
			socket.connect(socketAddress, socketData.connectTimeOut * 1000);
			sum = 0;
			Map<Class<?>, Object> pameras = new HashMap<>();
			for (int i = 0, j = controllerData.pamera().length; i < j; i++) {
				// Keys are parameter types, so two parameters of the same type keep only the later
				// argument.
				pameras.put(controllerData.pamera()[i], args[i]);
			}
			return DataCenter.remoteParseInfo.parse(socket, type, value, controllerData, pameras, returnType);
		} catch (SocketTimeoutException e) {
			// The first timeout leaves the target online; a second consecutive one marks every
			// SocketData on this address offline.
			socketData.offline = sum > 0;
			sum++;
			if (socketData.offline) {
				List<SocketData> list = DataCenter.LINK.get(socketAddress);
				for (SocketData sData : list) {
					sData.offline = socketData.offline;
				}
			}
			throw e;
		}
	}

}
